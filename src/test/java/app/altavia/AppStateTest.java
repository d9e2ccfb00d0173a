/*
 * Runs the app under Robolectric to check three things: that the state survives a new start, that
 * the defaults apply when nothing is saved, and where nextTrigger places an alarm relative to now.
 */
package app.altavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.RingtoneManager;

import app.altavia.Actions.AlarmAction;
import app.altavia.Actions.SettingAction;
import app.altavia.alarm.PrefsDataStore;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import trikita.jedux.Action;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a second App by hand. attach is not public, so reflection calls it to give the App a
     * base context before onCreate, which replaces the static instance and loads the saved state.
     */
    private static void startAppAgain(Context base) {
        App again = new App();
        ReflectionHelpers.callInstanceMethod(Application.class, again, "attach",
                ClassParameter.from(Context.class, base));
        again.onCreate();
    }

    @Test
    public void aNewStartLoadsTheSavedState() {
        App.dispatch(new Action(AlarmAction.ON));
        App.dispatch(new Action(AlarmAction.SET_HOUR, 6));
        App.dispatch(new Action(AlarmAction.SET_MINUTE, 45));
        App.dispatch(new Action(AlarmAction.SET_AM_PM, true));
        App.dispatch(new Action(SettingAction.SET_VIBRATE, false));
        App.dispatch(new Action(SettingAction.SET_THEME, 1));
        App.dispatch(new Action(SettingAction.SET_RINGTONE, "content://media/internal/audio/media/3"));
        AppState before = App.getState();

        startAppAgain(app.getBaseContext());

        // assertNotSame shows the state was rebuilt from storage rather than kept in memory, and
        // assertEquals shows that every value came back.
        assertNotSame(before, App.getState());
        assertEquals(before, App.getState());
        assertTrue(App.getState().alarm().enabled());
        assertEquals("content://media/internal/audio/media/3", App.getState().settings().ringtone());
    }

    @Test
    public void withNothingSavedTheDefaultsApply() {
        // Checks first that no state is saved yet, so the store's state has to be the defaults.
        assertNull(new PrefsDataStore(app).load());

        AppState state = App.getState();
        assertEquals(AppState.StateDefaults.defaultState(), state);
        assertFalse(state.alarm().enabled());
        assertEquals(10, state.alarm().hour());
        assertEquals(0, state.alarm().minute());
        assertFalse(state.alarm().isAm());
        assertTrue(state.settings().ramping() && state.settings().snap() && state.settings().vibrate());
        assertEquals(0, state.settings().theme());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(),
                state.settings().ringtone());
    }

    private static AppState.Alarm alarmAt(Calendar time) {
        return AlarmValue.builder().setEnabled(true)
                .setHour(time.get(Calendar.HOUR))
                .setMinute(time.get(Calendar.MINUTE))
                .setAm(time.get(Calendar.AM_PM) == Calendar.AM)
                .build();
    }

    @Test
    public void nextTriggerMovesATimeThatHasPassedToTheNextDay() {
        Calendar now = Calendar.getInstance();
        long passed = alarmAt(now).nextTrigger().getTimeInMillis() - now.getTimeInMillis();
        // An alarm at the current minute counts as passed, so its trigger must be more than 23
        // hours (82800000 ms) and at most 24 hours (86400000 ms) ahead.
        assertTrue(passed > 23 * 3600_000L && passed <= 24 * 3600_000L);

        Calendar later = (Calendar) now.clone();
        later.add(Calendar.MINUTE, 5);
        long ahead = alarmAt(later).nextTrigger().getTimeInMillis() - now.getTimeInMillis();
        // An alarm five minutes on must trigger more than 4 and at most 5 minutes from now.
        assertTrue(ahead > 4 * 60_000L && ahead <= 5 * 60_000L);
    }
}
