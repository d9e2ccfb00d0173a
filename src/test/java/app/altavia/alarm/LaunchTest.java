/*
 * Opens AlarmRing with the package's launcher intent and checks the first screen. With no alarm,
 * it shows the set panel, with pickers preset to the current hour and half of day and an animated
 * SET label. With an alarm on, it shows the set time instead.
 */
package app.altavia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.altavia.App;
import app.altavia.R;

import com.shawnlin.numberpicker.NumberPicker;

import io.ghyeok.stickyswitch.widget.StickySwitch;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensMainScreenWithPickersAndBlinkingSetLabel() {
        Calendar now = Calendar.getInstance();
        // This is the intent a launcher sends for the package, so the screen is built as a user
        // would open it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.altavia");
        AlarmRing ring = Robolectric.buildActivity(AlarmRing.class, launch).setup().get();

        // The application object must be App, which the other tests reach through App.getState.
        assertTrue(ring.getApplication() instanceof App);
        assertEquals(View.VISIBLE, ring.findViewById(R.id.sett).getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.as).getVisibility());
        TextView set = ring.findViewById(R.id.set);
        assertEquals("SET", set.getText().toString());
        assertEquals(View.VISIBLE, set.getVisibility());
        // A non-null animation on the SET label is what makes it blink.
        assertNotNull(set.getAnimation());
        // Calendar.HOUR gives 0 at twelve o'clock, while the picker runs 1 to 12, so 0 is checked
        // as 12.
        int hour = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
        assertEquals(hour, ((NumberPicker) ring.findViewById(R.id.hour)).getValue());
        // A checked switch means PM, matching setDirection(RIGHT).
        assertEquals(now.get(Calendar.AM_PM) == Calendar.PM,
                ((StickySwitch) ring.findViewById(R.id.sticky_switch)).isChecked());
    }

    @Test
    public void launcherShowsTheSetTimeWhenAnAlarmIsOn() {
        // One screen sets 7:05 AM, then a second launch must open on the set-time panel.
        AlarmRingTest.setAlarm(Robolectric.setupActivity(AlarmRing.class), 7, 5, true);

        AlarmRing ring = Robolectric.setupActivity(AlarmRing.class);

        assertEquals(View.GONE, ring.findViewById(R.id.sett).getVisibility());
        assertEquals(View.VISIBLE, ring.findViewById(R.id.as).getVisibility());
        assertEquals("7:05", ((TextView) ring.findViewById(R.id.ho)).getText().toString());
        assertEquals("AM", ((TextView) ring.findViewById(R.id.am)).getText().toString());
    }
}
