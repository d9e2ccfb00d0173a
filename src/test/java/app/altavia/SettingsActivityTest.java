/*
 * Drives every control of SettingsActivity under Robolectric. It then checks that each change
 * reached App's state, the default shared preferences, and what PrefsDataStore loads back.
 */
package app.altavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import app.altavia.alarm.PrefsDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachChangeIsDispatchedAndSaved() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        CheckBox vibrate = settings.findViewById(R.id.vibrate);
        CheckBox light = settings.findViewById(R.id.light_theme);
        // On first launch vibrate is on and the light theme is off.
        assertTrue(vibrate.isChecked());
        assertFalse(light.isChecked());

        // A single click on each box flips it. Vibrate, ramping and snap are then expected off, so
        // all three started on.
        vibrate.performClick();
        settings.findViewById(R.id.ramping).performClick();
        settings.findViewById(R.id.snap).performClick();
        light.performClick();
        settings.findViewById(R.id.ringtone).performClick();
        // The ringtone row starts a ringtone picker for a result. The test answers it with
        // RESULT_OK and a picked URI, as if the user had chosen one.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));

        AppState.AlarmSettings s = App.getState().settings();
        assertFalse(s.vibrate());
        assertFalse(s.ramping());
        assertFalse(s.snap());
        // Theme 1 is the light theme; AlarmRingTest asserts Theme.get(1).isLight.
        assertEquals(1, s.theme());
        assertEquals(picked.toString(), s.ringtone());
        assertEquals(picked.toString(), PreferenceManager
                .getDefaultSharedPreferences(settings).getString("r_uri", null));
        // A fresh PrefsDataStore must load a state equal to the one in memory, which proves every
        // change was saved, not only held in memory.
        assertEquals(App.getState(), new PrefsDataStore(RuntimeEnvironment.getApplication()).load());
    }
}
