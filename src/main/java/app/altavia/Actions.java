/*
 * Supplies the store's action types as two enums; AlarmMiddleware acts only on AlarmAction types
 * and passes SettingAction ones straight on.
 */
package app.altavia;

/**
 * Action types for the store: AlarmAction for the alarm, SettingAction for the settings.
 */
public final class Actions {

    private Actions() {
    }

    public enum AlarmAction {
        ON, OFF, SET_HOUR, SET_MINUTE, SET_AM_PM, WAKEUP, DISMISS, RESTART_ALARM
    }

    public enum SettingAction {
        SET_RAMPING, SET_VIBRATE, SET_SNAP, SET_RINGTONE, SET_THEME
    }
}
