/*
 * Tests the ringing screen, reached as a real alarm reaches it. ring() sets the alarm through
 * AlarmRing, broadcasts to AlarmReceiver, and builds AlarmActivity from the intent the receiver
 * started. The tests type on the keypad and solve the shown multiplication. They then check that
 * AlarmService was stopped, the screen finished, and the alarm was re-armed both in App's state
 * and in the shadow AlarmManager. The snooze edge cases seed the "alarm" preferences directly
 * instead.
 */
package app.altavia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.altavia.App;
import app.altavia.AppState;
import app.altavia.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    /**
     * Index i holds the button for digit i, so type() finds a digit with DIGITS[key - '0'].
     */
    private static final int[] DIGITS = {R.id.zeroBtn, R.id.oneBtn, R.id.twoBtn, R.id.threeBtn,
            R.id.fourBtn, R.id.fiveBtn, R.id.sixBtn, R.id.sevenBtn, R.id.eightBtn, R.id.nineBtn};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Sets the alarm on the main screen, then rings it through AlarmReceiver. */
    private AlarmActivity ring(int hour, int minute, boolean am) {
        AlarmRingTest.setAlarm(Robolectric.setupActivity(AlarmRing.class), hour, minute, am);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // Idling the main looper delivers the broadcast, so the activity the receiver started is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(AlarmActivity.class, screen).setup().get();
    }

    private static void type(AlarmActivity activity, String keys) {
        for (char key : keys.toCharArray()) {
            // Keys may hold only digits and '-'. Any other character indexes outside DIGITS.
            activity.findViewById(key == '-' ? R.id.negativeBtn : DIGITS[key - '0']).performClick();
        }
    }

    private static String input(AlarmActivity activity) {
        return ((TextView) activity.findViewById(R.id.quizQuestionsAnswerTxt)).getText().toString();
    }

    /**
     * Expects the question to be whole factors joined by " × " and multiplies them in a long, so
     * "12 × 3" gives 36.
     */
    private static long answerOf(AlarmActivity activity) {
        String question = ((TextView) activity.findViewById(R.id.quizQuestionsQuestionTxt)).getText().toString();
        long product = 1;
        for (String factor : question.split(" × ")) {
            product *= Long.parseLong(factor.trim());
        }
        return product;
    }

    private void assertAlarmAt(int hour, int minute, boolean am) {
        AppState.Alarm alarm = App.getState().alarm();
        assertTrue(alarm.enabled());
        assertEquals(hour + ":" + minute + (am ? "AM" : "PM"),
                alarm.hour() + ":" + alarm.minute() + (alarm.isAm() ? "AM" : "PM"));
        // The scheduled trigger must equal nextTrigger, which proves the alarm was rescheduled
        // with AlarmManager and not only kept in state.
        assertEquals(alarm.nextTrigger().getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void theRightAnswerStopsTheRingingAndReArmsTheAlarm() {
        AlarmActivity activity = ring(7, 5, true);

        type(activity, Long.toString(answerOf(activity)));
        activity.findViewById(R.id.enterBtn).performClick();

        assertEquals(AlarmService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertAlarmAt(7, 5, true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification shows the minute with two digits, so 7:05 reads "7:05AM".
        assertEquals("7:05AM", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
    }

    @Test
    public void keypadTakesMinusOnlyFirstClearsAndIgnoresAWrongAnswer() {
        AlarmActivity activity = ring(6, 30, false);

        // A minus typed after a digit is ignored, so "5-" shows "5".
        type(activity, "5-");
        assertEquals("5", input(activity));
        activity.findViewById(R.id.clearBtn).performClick();
        assertEquals("", input(activity));
        // The second minus is dropped, and the input stops at 16 characters: the sign plus 15
        // digits, "-123456789012345".
        type(activity, "--12345678901234567890");
        assertEquals("-123456789012345", input(activity));

        activity.findViewById(R.id.clearBtn).performClick();
        // One more than the product is always wrong, so enter must leave everything as it was.
        type(activity, Long.toString(answerOf(activity) + 1));
        activity.findViewById(R.id.enterBtn).performClick();

        assertNull(shadowOf(app).getNextStoppedService());
        assertFalse(activity.isFinishing());
        assertAlarmAt(6, 30, false);
    }

    @Test
    public void snoozeStopsTheRingingAndReArmsFiveMinutesLater() {
        AlarmActivity activity = ring(7, 20, true);

        // The test expects snooze to move the alarm five minutes on, from 7:20 to 7:25.
        activity.findViewById(R.id.snooze).performClick();

        assertEquals(AlarmService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertAlarmAt(7, 25, true);
    }

    @Test
    public void snoozeRollsIntoTheNextHourAndFlipsAmPmFromEleven() {
        // Traced with five minutes added: 11:55 PM becomes 12:00 AM, hour of day 0. 11:57 AM
        // becomes 12:02 PM, hour of day 12. 12:57 PM becomes 1:02 PM, hour of day 13.
        int[][] cases = { // hour, minute, am (1 or 0) -> hour, minute, am, hour of day it rings
                {3, 58, 1, 4, 3, 1, 4},
                {11, 55, 0, 12, 0, 1, 0},
                {11, 57, 1, 12, 2, 0, 12},
                {12, 59, 1, 1, 4, 1, 1},
                {12, 57, 0, 1, 2, 0, 13},
        };
        for (int[] c : cases) {
            // commit writes synchronously, so the seeded hour, minute and half of day are stored
            // before the activity below is set up.
            app.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit()
                    .putInt("h", c[0]).putInt("m", c[1]).putBoolean("a", c[2] == 1).commit();
            // The activity is set up with no intent and no ringing, since snooze alone is under
            // test here.
            Robolectric.setupActivity(AlarmActivity.class).findViewById(R.id.snooze).performClick();

            assertAlarmAt(c[3], c[4], c[5] == 1);
            assertEquals(c[6], App.getState().alarm().nextTrigger().get(Calendar.HOUR_OF_DAY));
        }
    }
}
