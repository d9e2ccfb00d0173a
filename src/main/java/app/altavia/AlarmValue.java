/*
 * Holds the alarm's on/off flag, hour, minute and AM/PM as a value that never changes after
 * construction. New values come from the builder, which refuses to build until all four attributes
 * are set, or from copyOf, which runs any other Alarm through that builder. The with-methods also
 * make new values, copying the three untouched fields. equals and hashCode cover exactly the same
 * four fields, so two instances with the same values are interchangeable as state.
 */
package app.altavia;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable Alarm value with four attributes, in the style of Settings. Only the builder and the
 * with-methods create instances.
 */
@SuppressWarnings("all")
public final class AlarmValue extends AppState.Alarm {
  /**
   * Hour and minute are stored as given; neither the constructor nor the builder checks their
   * range.
   */
  private final boolean enabled;
  private final int minute;
  private final int hour;
  private final boolean isAm;

  private AlarmValue(boolean enabled, int minute, int hour, boolean isAm) {
    this.enabled = enabled;
    this.minute = minute;
    this.hour = hour;
    this.isAm = isAm;
  }

  @Override
  public boolean enabled() {
    return enabled;
  }

  @Override
  public int minute() {
    return minute;
  }

  @Override
  public int hour() {
    return hour;
  }

  @Override
  public boolean isAm() {
    return isAm;
  }

  public final AlarmValue withEnabled(boolean value) {
    // An unchanged value returns the same instance, so comparing references on the result shows
    // whether anything changed; the other with-methods do the same.
    if (this.enabled == value) return this;
    return new AlarmValue(value, this.minute, this.hour, this.isAm);
  }

  public final AlarmValue withMinute(int value) {
    if (this.minute == value) return this;
    return new AlarmValue(this.enabled, value, this.hour, this.isAm);
  }

  public final AlarmValue withHour(int value) {
    if (this.hour == value) return this;
    return new AlarmValue(this.enabled, this.minute, value, this.isAm);
  }

  public final AlarmValue withAm(boolean value) {
    if (this.isAm == value) return this;
    return new AlarmValue(this.enabled, this.minute, this.hour, value);
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    // Only another AlarmValue can be equal, even if a different Alarm reports the same four
    // values.
    return another instanceof AlarmValue
        && equalTo((AlarmValue) another);
  }

  private boolean equalTo(AlarmValue another) {
    return enabled == another.enabled
        && minute == another.minute
        && hour == another.hour
        && isAm == another.isAm;
  }

  @Override
  public int hashCode() {
    // Example for enabled false, minute 0, hour 10, isAm false: 527 + 1237 = 1764, then 1764 * 17
    // + 0 = 29988, 29988 * 17 + 10 = 509806, and 509806 * 17 + 1237 = 8667939.
    int h = 527 + (enabled ? 1231 : 1237);
    h = h * 17 + minute;
    h = h * 17 + hour;
    h = h * 17 + (isAm ? 1231 : 1237);
    return h;
  }

  @Override
  public String toString() {
    return "Alarm{"
        + "enabled=" + enabled
        + ", minute=" + minute
        + ", hour=" + hour
        + ", isAm=" + isAm
        + "}";
  }

  /**
   * An instance that is already an AlarmValue is returned as it is.
   */
  public static AlarmValue copyOf(AppState.Alarm instance) {
    // A null instance fails the instanceof test and then throws NullPointerException at
    // instance.enabled().
    if (instance instanceof AlarmValue) {
      return (AlarmValue) instance;
    }
    return AlarmValue.builder()
        .setEnabled(instance.enabled())
        .setMinute(instance.minute())
        .setHour(instance.hour())
        .setAm(instance.isAm())
        .build();
  }

  public static AlarmBuilder builder() {
    return new AlarmBuilder();
  }

  /**
   * One bit per required attribute, as in the Settings builder.
   */
  public static final class AlarmBuilder {
    private static final long INIT_BIT_ENABLED = 0x1L;
    private static final long INIT_BIT_MINUTE = 0x2L;
    private static final long INIT_BIT_HOUR = 0x4L;
    private static final long INIT_BIT_AM = 0x8L;
    /**
     * Starts with the four low bits set. Example: after only setEnabled and setHour it is 0xf &
     * ~0x1 & ~0x4 = 0xa, and build names minute and isAm.
     */
    private long initBits = 0xfL;

    private boolean enabled;
    private int minute;
    private int hour;
    private boolean isAm;

    private AlarmBuilder() {
    }

    public final AlarmBuilder setEnabled(boolean enabled) {
      this.enabled = enabled;
      initBits &= ~INIT_BIT_ENABLED;
      return this;
    }

    public final AlarmBuilder setMinute(int minute) {
      this.minute = minute;
      initBits &= ~INIT_BIT_MINUTE;
      return this;
    }

    public final AlarmBuilder setHour(int hour) {
      this.hour = hour;
      initBits &= ~INIT_BIT_HOUR;
      return this;
    }

    public final AlarmBuilder setAm(boolean isAm) {
      this.isAm = isAm;
      initBits &= ~INIT_BIT_AM;
      return this;
    }

    public AlarmValue build() {
      // A bit that is still set means its setter was never called, so the builder's default false
      // and 0 values cannot end up in an AlarmValue.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new AlarmValue(enabled, minute, hour, isAm);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      // Names come in field order, and the AM bit is reported as "isAm".
      if ((initBits & INIT_BIT_ENABLED) != 0) attributes.add("enabled");
      if ((initBits & INIT_BIT_MINUTE) != 0) attributes.add("minute");
      if ((initBits & INIT_BIT_HOUR) != 0) attributes.add("hour");
      if ((initBits & INIT_BIT_AM) != 0) attributes.add("isAm");
      return "Cannot build Alarm, some of required attributes are not set " + attributes;
    }
  }
}
