/*
 * Values reach Settings by three routes: builder setters followed by build, copyOf (which runs any
 * other AlarmSettings through builder.from), and the with-methods on an existing Settings. The
 * builder tracks unset attributes in a bit mask, and build refuses until every bit is cleared. The
 * with-methods copy four fields from this and replace one. All routes end in the private
 * constructor, which itself checks nothing. equals, hashCode and toString all read the same five
 * fields.
 */
package app.altavia;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable AlarmSettings value with five attributes. Only the builder and the with-methods create
 * instances, and both reject a null ringtone. So ringtone is never null here, and equals, hashCode
 * and withRingtone call it without a check.
 */
@SuppressWarnings("all")
public final class Settings implements AppState.AlarmSettings {
  /**
   * The fields are final and set once in the constructor, so any change means a new Settings.
   */
  private final boolean vibrate;
  private final boolean snap;
  private final boolean ramping;
  private final String ringtone;
  private final int theme;

  /**
   * Accepts every argument unchecked, a null ringtone included. Each caller must reject null
   * first: build does so through setRingtone, and withRingtone through checkNotNull.
   */
  private Settings(
      boolean vibrate,
      boolean snap,
      boolean ramping,
      String ringtone,
      int theme) {
    this.vibrate = vibrate;
    this.snap = snap;
    this.ramping = ramping;
    this.ringtone = ringtone;
    this.theme = theme;
  }

  /**
   * @return The value of the {@code vibrate} attribute
   */
  @Override
  public boolean vibrate() {
    return vibrate;
  }

  /**
   * @return The value of the {@code snap} attribute
   */
  @Override
  public boolean snap() {
    return snap;
  }

  /**
   * @return The value of the {@code ramping} attribute
   */
  @Override
  public boolean ramping() {
    return ramping;
  }

  /**
   * @return The value of the {@code ringtone} attribute
   */
  @Override
  public String ringtone() {
    // Returns the stored String itself; Strings cannot change, so handing it out keeps the value
    // immutable.
    return ringtone;
  }

  /**
   * @return The value of the {@code theme} attribute
   */
  @Override
  public int theme() {
    return theme;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link AppState.AlarmSettings#theme() theme} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for theme
   * @return A modified copy of the {@code this} object
   */
  public final Settings withTheme(int value) {
    // An unchanged value returns this, so no new object is made and the caller gets the same
    // instance back.
    if (this.theme == value) return this;
    // The other four fields are copied from this, so the result differs in theme alone. For
    // example, theme 0 with withTheme(1) gives a new Settings whose theme is 1.
    return new Settings(this.vibrate, this.snap, this.ramping, this.ringtone, value);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link AppState.AlarmSettings#ringtone() ringtone} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for ringtone
   * @return A modified copy of the {@code this} object
   */
  public final Settings withRingtone(String value) {
    // A null value makes equals false, so the null check below still runs and throws
    // NullPointerException. This comparison relies on this.ringtone being non-null.
    if (this.ringtone.equals(value)) return this;
    String newValue = checkNotNull(value, "ringtone");
    // Only a different text reaches this point: a different String object with the same characters
    // already returned this above, because equals compares content.
    return new Settings(this.vibrate, this.snap, this.ramping, newValue, this.theme);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link AppState.AlarmSettings#vibrate() vibrate} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for vibrate
   * @return A modified copy of the {@code this} object
   */
  public final Settings withVibrate(boolean value) {
    // Example: on a Settings with vibrate true, withVibrate(true) returns the same object, and
    // withVibrate(false) returns a new one with vibrate false and everything else copied.
    if (this.vibrate == value) return this;
    return new Settings(value, this.snap, this.ramping, this.ringtone, this.theme);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link AppState.AlarmSettings#snap() snap} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for snap
   * @return A modified copy of the {@code this} object
   */
  public final Settings withSnap(boolean value) {
    if (this.snap == value) return this;
    return new Settings(this.vibrate, value, this.ramping, this.ringtone, this.theme);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link AppState.AlarmSettings#ramping() ramping} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for ramping
   * @return A modified copy of the {@code this} object
   */
  public final Settings withRamping(boolean value) {
    // Each with-method builds through the private constructor, so ringtone is carried over from
    // this and stays non-null without another check.
    if (this.ramping == value) return this;
    return new Settings(this.vibrate, this.snap, value, this.ringtone, this.theme);
  }

  /**
   * This instance is equal to all instances of {@code Settings} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    // Only another Settings can be equal. A different AlarmSettings implementation with the same
    // values is not, so convert with copyOf before comparing.
    return another instanceof Settings
        && equalTo((Settings) another);
  }

  /**
   * Stops at the first difference, comparing the three flags before the ringtone text.
   * ringtone.equals compares content, so two Settings built from separate but equal strings are
   * equal.
   */
  private boolean equalTo(Settings another) {
    return vibrate == another.vibrate
        && snap == another.snap
        && ramping == another.ramping
        && ringtone.equals(another.ringtone)
        && theme == another.theme;
  }

  /**
   * Computes a hash code from attributes: {@code vibrate}, {@code snap}, {@code ramping}, {@code ringtone}, {@code theme}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // 527 is 17 * 31, and 1231/1237 are the values Boolean.hashCode gives for true/false. Example:
    // vibrate true starts h at 527 + 1231 = 1758. Overflow wraps silently. This must cover the
    // same five fields as equalTo.
    int h = 527 + (vibrate ? 1231 : 1237);
    // Continuing the example with snap true: 1758 * 17 + 1231 = 31117.
    h = h * 17 + (snap ? 1231 : 1237);
    // With ramping also true: 31117 * 17 + 1231 = 530220.
    h = h * 17 + (ramping ? 1231 : 1237);
    // String.hashCode depends only on content, like the equals used for ringtone in equalTo, so
    // equal Settings get equal hashes.
    h = h * 17 + ringtone.hashCode();
    // theme is added as its raw int, so when everything else is equal, themes 0 and 1 give hashes
    // exactly 1 apart.
    h = h * 17 + theme;
    return h;
  }

  /**
   * Prints the immutable value {@code Settings} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // The label reads "Settings", not the class name.
    return "Settings{"
        + "vibrate=" + vibrate
        + ", snap=" + snap
        + ", ramping=" + ramping
        + ", ringtone=" + ringtone
        + ", theme=" + theme
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link AppState.AlarmSettings} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Settings instance
   */
  public static Settings copyOf(AppState.AlarmSettings instance) {
    // An instance that is already a Settings is returned as it is, with no copy. A null instance
    // falls through to the builder, where from throws NullPointerException("instance").
    if (instance instanceof Settings) {
      return (Settings) instance;
    }
    // Input that is not a Settings always yields a new object, so copyOf(x).equals(x) is false for
    // such an x even when the values match. Two separate copyOf(x) results do equal each other.
    return Settings.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link Settings Settings}.
   * <pre>
   * Settings.builder()
   *    .setVibrate(boolean) // required {@link AppState.AlarmSettings#vibrate() vibrate}
   *    .setSnap(boolean) // required {@link AppState.AlarmSettings#snap() snap}
   *    .setRamping(boolean) // required {@link AppState.AlarmSettings#ramping() ramping}
   *    .setRingtone(String) // required {@link AppState.AlarmSettings#ringtone() ringtone}
   *    .setTheme(int) // required {@link AppState.AlarmSettings#theme() theme}
   *    .build();
   * </pre>
   * @return A new Settings builder
   */
  public static SettingsBuilder builder() {
    // Every call returns a fresh builder with all five bits set, so nothing carries over from
    // earlier builds.
    return new SettingsBuilder();
  }

  /**
   * Builds instances of type {@link Settings Settings}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code SettingsBuilder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class SettingsBuilder {
    /**
     * There is one bit per required attribute. Each setter clears its bit, and build demands that
     * all are clear. A new attribute needs a new bit and a wider starting mask.
     */
    private static final long INIT_BIT_VIBRATE = 0x1L;
    private static final long INIT_BIT_SNAP = 0x2L;
    private static final long INIT_BIT_RAMPING = 0x4L;
    private static final long INIT_BIT_RINGTONE = 0x8L;
    private static final long INIT_BIT_THEME = 0x10L;
    /**
     * 0x1f has the five low bits set, one for every attribute not yet set. Example: after only
     * setVibrate and setTheme it is 0x1f & ~0x1 & ~0x10 = 0x0e, and build names snap, ramping and
     * ringtone.
     */
    private long initBits = 0x1fL;

    private boolean vibrate;
    private boolean snap;
    private boolean ramping;
    /**
     * Stays null only while the ringtone bit is set, because setRingtone is the only writer and
     * rejects null before storing.
     */
    private String ringtone;
    private int theme;

    private SettingsBuilder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code AlarmSettings} instance. Regular attribute values 
     * will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final SettingsBuilder from(AppState.AlarmSettings instance) {
      // Every attribute is overwritten, so after from, build cannot fail on missing values. A null
      // ringtone from the instance still throws NullPointerException.
      checkNotNull(instance, "instance");
      // The setters run in this order, so a null ringtone throws after vibrate, snap and ramping
      // are already copied in. The builder is left partly filled, with its ringtone and theme bits
      // still set.
      setVibrate(instance.vibrate());
      setSnap(instance.snap());
      setRamping(instance.ramping());
      setRingtone(instance.ringtone());
      setTheme(instance.theme());
      return this;
    }

    /**
     * Initializes the value for the {@link AppState.AlarmSettings#vibrate() vibrate} attribute.
     * @param vibrate The value for vibrate 
     * @return {@code this} builder for use in a chained invocation
     */
    public final SettingsBuilder setVibrate(boolean vibrate) {
      // Calling a setter again overwrites the value; the bit stays cleared.
      this.vibrate = vibrate;
      initBits &= ~INIT_BIT_VIBRATE;
      return this;
    }

    /**
     * Initializes the value for the {@link AppState.AlarmSettings#snap() snap} attribute.
     * @param snap The value for snap 
     * @return {@code this} builder for use in a chained invocation
     */
    public final SettingsBuilder setSnap(boolean snap) {
      this.snap = snap;
      initBits &= ~INIT_BIT_SNAP;
      return this;
    }

    /**
     * Initializes the value for the {@link AppState.AlarmSettings#ramping() ramping} attribute.
     * @param ramping The value for ramping 
     * @return {@code this} builder for use in a chained invocation
     */
    public final SettingsBuilder setRamping(boolean ramping) {
      this.ramping = ramping;
      initBits &= ~INIT_BIT_RAMPING;
      return this;
    }

    /**
     * Initializes the value for the {@link AppState.AlarmSettings#ringtone() ringtone} attribute.
     * @param ringtone The value for ringtone 
     * @return {@code this} builder for use in a chained invocation
     */
    public final SettingsBuilder setRingtone(String ringtone) {
      // checkNotNull runs before the bit is cleared, so a rejected null keeps any earlier ringtone
      // and leaves the bit as it was.
      this.ringtone = checkNotNull(ringtone, "ringtone");
      initBits &= ~INIT_BIT_RINGTONE;
      return this;
    }

    /**
     * Initializes the value for the {@link AppState.AlarmSettings#theme() theme} attribute.
     * @param theme The value for theme 
     * @return {@code this} builder for use in a chained invocation
     */
    public final SettingsBuilder setTheme(int theme) {
      // theme accepts any int; Theme.get treats only 1 as light.
      this.theme = theme;
      initBits &= ~INIT_BIT_THEME;
      return this;
    }

    /**
     * Builds a new {@link Settings Settings}.
     * @return An immutable instance of Settings
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public Settings build() {
      // The check runs before construction, so no Settings carrying the builder's default field
      // values (false, 0, null ringtone) can be created.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      // Arguments are passed in the constructor's parameter order: vibrate, snap, ramping,
      // ringtone, theme.
      return new Settings(vibrate, snap, ramping, ringtone, theme);
    }

    /**
     * Lists only the names whose bits are still set, in field order.
     */
    private String formatRequiredAttributesMessage() {
      // Example: build on a fresh builder finds all five bits set and throws a message ending in
      // "[vibrate, snap, ramping, ringtone, theme]", the list's toString form.
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_VIBRATE) != 0) attributes.add("vibrate");
      if ((initBits & INIT_BIT_SNAP) != 0) attributes.add("snap");
      if ((initBits & INIT_BIT_RAMPING) != 0) attributes.add("ramping");
      if ((initBits & INIT_BIT_RINGTONE) != 0) attributes.add("ringtone");
      if ((initBits & INIT_BIT_THEME) != 0) attributes.add("theme");
      return "Cannot build Settings, some of required attributes are not set " + attributes;
    }
  }

  /**
   * Returns its argument so it can be used inline in an assignment.
   */
  private static <T> T checkNotNull(T reference, String errorMessage) {
    // The exception message is just the attribute name, such as "ringtone" or "instance".
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
