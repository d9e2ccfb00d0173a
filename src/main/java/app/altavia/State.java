package app.altavia;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable AppState pairing one AlarmSettings with one Alarm. Both are non-null because the
 * constructor is private and the builder rejects null.
 */
@SuppressWarnings("all")
public final class State implements AppState {
  private final AppState.AlarmSettings settings;
  private final AppState.Alarm alarm;

  private State(AppState.AlarmSettings settings, AppState.Alarm alarm) {
    this.settings = settings;
    this.alarm = alarm;
  }

  /**
   * @return The value of the {@code settings} attribute
   */
  @Override
  public AppState.AlarmSettings settings() {
    return settings;
  }

  /**
   * @return The value of the {@code alarm} attribute
   */
  @Override
  public AppState.Alarm alarm() {
    return alarm;
  }

  /**
   * This instance is equal to all instances of {@code State} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    // Equality holds only against another State and then rests on the components' own equals. A
    // Settings and another AlarmSettings type with the same values compare unequal.
    return another instanceof State
        && equalTo((State) another);
  }

  private boolean equalTo(State another) {
    return settings.equals(another.settings)
        && alarm.equals(another.alarm);
  }

  /**
   * Computes a hash code from attributes: {@code settings}, {@code alarm}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Same scheme as Settings, with a 527 seed and a factor of 17; overflow wraps. This must stay
    // in step with equalTo.
    return (settings.hashCode() + 527) * 17 + alarm.hashCode();
  }

  /**
   * Prints the immutable value {@code State} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "State{"
        + "settings=" + settings
        + ", alarm=" + alarm
        + "}";
  }

  /**
   * Creates a builder for {@link State State}.
   * <pre>
   * State.builder()
   *    .setSettings(settings) // required {@link AppState#settings() settings}
   *    .setAlarm(alarm) // required {@link AppState#alarm() alarm}
   *    .build();
   * </pre>
   * @return A new State builder
   */
  public static StateBuilder builder() {
    return new StateBuilder();
  }

  /**
   * Builds instances of type {@link State State}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code StateBuilder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class StateBuilder {
    private static final long INIT_BIT_SETTINGS = 0x1L;
    private static final long INIT_BIT_ALARM = 0x2L;
    /**
     * Two bits, for settings and alarm. build throws IllegalStateException until both setters, or
     * from, have run.
     */
    private long initBits = 0x3L;

    private AppState.AlarmSettings settings;
    private AppState.Alarm alarm;

    private StateBuilder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code State} instance. Regular attribute values 
     * will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final StateBuilder from(AppState instance) {
      // Copies both attributes as given, without converting them to Settings or any other type.
      checkNotNull(instance, "instance");
      setSettings(instance.settings());
      setAlarm(instance.alarm());
      return this;
    }

    /**
     * Initializes the value for the {@link AppState#settings() settings} attribute.
     * @param settings The value for settings 
     * @return {@code this} builder for use in a chained invocation
     */
    public final StateBuilder setSettings(AppState.AlarmSettings settings) {
      this.settings = checkNotNull(settings, "settings");
      initBits &= ~INIT_BIT_SETTINGS;
      return this;
    }

    /**
     * Initializes the value for the {@link AppState#alarm() alarm} attribute.
     * @param alarm The value for alarm 
     * @return {@code this} builder for use in a chained invocation
     */
    public final StateBuilder setAlarm(AppState.Alarm alarm) {
      this.alarm = checkNotNull(alarm, "alarm");
      initBits &= ~INIT_BIT_ALARM;
      return this;
    }

    /**
     * Builds a new {@link State State}.
     * @return An immutable instance of State
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public State build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new State(settings, alarm);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_SETTINGS) != 0) attributes.add("settings");
      if ((initBits & INIT_BIT_ALARM) != 0) attributes.add("alarm");
      return "Cannot build State, some of required attributes are not set " + attributes;
    }
  }

  private static <T> T checkNotNull(T reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
