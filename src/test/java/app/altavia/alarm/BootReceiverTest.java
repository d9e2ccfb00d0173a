/*
 * Checks that a boot-completed broadcast reschedules the alarm only when App's state says it is
 * on. The shadow AlarmManager's next trigger is compared with the state's nextTrigger.
 */
package app.altavia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.altavia.Actions.AlarmAction;
import app.altavia.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import trikita.jedux.Action;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private void boot() {
        // Idling the main looper delivers the broadcast to the boot receiver before the
        // assertions.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootSchedulesAnAlarmThatIsOn() {
        App.dispatch(new Action(AlarmAction.ON));
        // Dispatching ON schedules an alarm itself. getNextScheduledAlarm removes that entry, so
        // the later check passes only if the boot broadcast schedules a new one.
        alarms.getNextScheduledAlarm(); // the reboot cleared it

        boot();

        assertEquals(App.getState().alarm().nextTrigger().getTimeInMillis(),
                alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void bootSchedulesNothingWhenTheAlarmIsOff() {
        // With the default state the alarm is off, and boot must leave nothing scheduled.
        boot();

        assertNull(alarms.peekNextScheduledAlarm());
    }
}
