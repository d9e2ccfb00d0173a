package app.altavia;

import android.media.RingtoneManager;

import java.util.Calendar;

import org.immutables.value.Value;

/**
 * Immutables-annotated interface for the whole app state. State and Settings implement the state
 * and its settings.
 */
@Value.Immutable
public interface AppState {

  AlarmSettings settings();

  Alarm alarm();

  @Value.Immutable
  interface AlarmSettings {
    boolean vibrate();
    boolean snap();
    boolean ramping();
    String ringtone();
    int theme();
  }

  @Value.Immutable
  abstract class Alarm {
    public abstract boolean enabled();
    public abstract int minute();
    public abstract int hour();
    public abstract boolean isAm();

    /**
     * Uses today's date at the alarm time. Calendar.HOUR is the 12-hour field read together with
     * AM_PM, where twelve o'clock is 0, so hour 12 is set as 0. A time equal to now counts as
     * passed. Example: at 10:30 AM, an alarm set for 10:00 AM moves to tomorrow.
     */
    public Calendar nextTrigger() {
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.AM_PM, isAm() ? Calendar.AM : Calendar.PM);
      cal.set(Calendar.HOUR, hour() % 12);
      cal.set(Calendar.MINUTE, minute());
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      // If the time has already passed, move it to the next day
      if (System.currentTimeMillis() >= cal.getTimeInMillis()) {
        cal.add(Calendar.DAY_OF_MONTH, 1);
      }
      return cal;
    }
  }

  class StateReducer implements trikita.jedux.Store.Reducer<trikita.jedux.Action, AppState> {
    Alarm reduceAlarm(trikita.jedux.Action action, Alarm alarm) {
      // Any other action returns the alarm unchanged. copyOf gives an AlarmValue so the
      // with-methods are available. Each case casts action.value, and a value of another type throws
      // ClassCastException.
      if (action.type instanceof Actions.AlarmAction) {
        Actions.AlarmAction ac = (Actions.AlarmAction) action.type;

        switch (ac) {
          case ON:
            alarm = AlarmValue.copyOf(alarm).withEnabled(true);
            break;

          case OFF:
            alarm = AlarmValue.copyOf(alarm).withEnabled(false);
            break;

          case SET_HOUR:
            alarm = AlarmValue.copyOf(alarm).withHour((int) action.value);
            break;

          case SET_MINUTE:
            alarm = AlarmValue.copyOf(alarm).withMinute((int) action.value);
            break;

          case SET_AM_PM:
            alarm = AlarmValue.copyOf(alarm).withAm((boolean) action.value);
            break;

        }
      }
      return alarm;
    }

    AlarmSettings reduceSettings(trikita.jedux.Action action, AlarmSettings s) {
      // Same pattern for settings. An unchanged value comes back as the same Settings through the
      // with-methods.
      if (action.type instanceof Actions.SettingAction) {
        Actions.SettingAction ac = (Actions.SettingAction) action.type;

        switch (ac) {
          case SET_RAMPING:
            s = Settings.copyOf(s).withRamping((boolean) action.value);
            break;
          case SET_VIBRATE:
            s = Settings.copyOf(s).withVibrate((boolean) action.value);
            break;
          case SET_SNAP:
            s = Settings.copyOf(s).withSnap((boolean) action.value);
            break;
          case SET_RINGTONE:
            s = Settings.copyOf(s).withRingtone((String) action.value);
            break;
          case SET_THEME:
            s = Settings.copyOf(s).withTheme((int) action.value);
            break;
        }
      }
      return s;
    }

    @Override
    public AppState reduce(trikita.jedux.Action action, AppState model) {
      // Every action passes through both reducers, and a new State is built even when neither
      // changed anything.
      return State.builder()
          .from(model)
          .setAlarm(reduceAlarm(action, model.alarm()))
          .setSettings(reduceSettings(action, model.settings()))
          .build();
    }
  }

  class StateDefaults {
    /**
     * Defaults: the alarm is off at 10 PM; ramping, snap and vibrate are on; theme is 0; the
     * ringtone is the platform's default alarm URI as a string.
     */
    public static AppState defaultState() {
      return State.builder()
          .setAlarm(
              AlarmValue.builder()
                  .setEnabled(false)
                  .setAm(false)
                  .setHour(10)
                  .setMinute(0)
                  .build()
          )
          .setSettings(
              Settings.builder()
                  .setRingtone(
                      RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()
                  )
                  .setRamping(true)
                  .setSnap(true)
                  .setVibrate(true)
                  .setTheme(0)
                  .build()
          )
          .build();
    }
  }
}
