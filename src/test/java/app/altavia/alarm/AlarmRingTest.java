/*
 * Tests the main AlarmRing screen: setting, replacing and stopping the alarm, restoring it on
 * resume with the current theme, and the overflow menu. setAlarm is also used by AlarmActivityTest
 * and LaunchTest. It drives the two pickers and the AM/PM switch, then clicks set, so every test
 * reaches state, preferences, the notification and the shadow AlarmManager through the UI alone.
 */
package app.altavia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.altavia.Actions.SettingAction;
import app.altavia.App;
import app.altavia.AppState;
import app.altavia.R;
import app.altavia.SettingsActivity;
import app.altavia.ui.Theme;

import com.shawnlin.numberpicker.NumberPicker;

import io.ghyeok.stickyswitch.widget.StickySwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import trikita.jedux.Action;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * LEFT stands for AM and RIGHT for PM. In the StickySwitch built here, RIGHT sets the switch
     * checked and tells its listener.
     */
    static AlarmRing setAlarm(AlarmRing ring, int hour, int minute, boolean am) {
        ((NumberPicker) ring.findViewById(R.id.hour)).setValue(hour);
        ((NumberPicker) ring.findViewById(R.id.minutes)).setValue(minute);
        ((StickySwitch) ring.findViewById(R.id.sticky_switch))
                .setDirection(am ? StickySwitch.Direction.LEFT : StickySwitch.Direction.RIGHT);
        ring.findViewById(R.id.set).performClick();
        return ring;
    }

    private static String text(AlarmRing ring, int id) {
        return ((TextView) ring.findViewById(id)).getText().toString();
    }

    @Test
    public void setSchedulesTheAlarmAndShowsItsTime() {
        AlarmRing ring = setAlarm(Robolectric.setupActivity(AlarmRing.class), 7, 5, true);

        AppState.Alarm alarm = App.getState().alarm();
        assertTrue(alarm.enabled());
        assertEquals(7, alarm.hour());
        assertEquals(5, alarm.minute());
        assertTrue(alarm.isAm());
        SharedPreferences prefs = app.getSharedPreferences("alarm", Context.MODE_PRIVATE);
        // The "alarm" preferences keep the hour under "h", the minute under "m" and AM under "a".
        assertEquals(7, prefs.getInt("h", 0));
        assertEquals(5, prefs.getInt("m", 0));
        assertTrue(prefs.getBoolean("a", false));
        // The minute is zero-padded on screen, so 7 and 5 read "7:05".
        assertEquals("7:05", text(ring, R.id.ho));
        assertEquals("AM", text(ring, R.id.am));
        assertTrue(text(ring, R.id.next).matches("Alarm set for .* from now"));
        Notification n = shadowOf(notifications).getNotification(0);
        assertEquals("7:05AM", shadowOf(n).getContentText().toString());
        // The test expects the notification to be ongoing while the alarm is set.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager).peekNextScheduledAlarm();
        // The alarm is expected to be RTC_WAKEUP, with its PendingIntent aimed at AlarmReceiver
        // and exactly one entry scheduled.
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        assertEquals(alarm.nextTrigger().getTimeInMillis(), scheduled.getTriggerAtMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void setPmShowsPmAndANewTimeReplacesTheScheduledOne() {
        AlarmRing ring = setAlarm(Robolectric.setupActivity(AlarmRing.class), 11, 30, false);
        // A second set must replace the first, leaving one scheduled alarm at the new time.
        setAlarm(ring, 10, 45, false);

        assertEquals("10:45", text(ring, R.id.ho));
        assertEquals("PM", text(ring, R.id.am));
        assertFalse(App.getState().alarm().isAm());
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(App.getState().alarm().nextTrigger().getTimeInMillis(),
                shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void stopTurnsTheAlarmOffAndResetsThePickers() {
        AlarmRing ring = Robolectric.setupActivity(AlarmRing.class);
        NumberPicker hour = ring.findViewById(R.id.hour);
        NumberPicker minutes = ring.findViewById(R.id.minutes);
        int startHour = hour.getValue();
        int startMinute = minutes.getValue();
        // Both values differ from the start ones: hour 12 becomes 1 and 7 becomes 8, minute 45
        // becomes 15. Stop therefore has to actually reset the pickers.
        setAlarm(ring, startHour % 12 + 1, (startMinute + 30) % 60, true);
        ring.findViewById(R.id.stop).performClick();

        assertFalse(App.getState().alarm().enabled());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        // Stopping must also cancel the notification.
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals(View.VISIBLE, ring.findViewById(R.id.sett).getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.as).getVisibility());
        assertEquals(startHour, hour.getValue());
        assertEquals(startMinute, minutes.getValue());
    }

    @Test
    public void resumeAppliesTheThemeAndRestoresTheSetTime() {
        ActivityController<AlarmRing> controller = Robolectric.buildActivity(AlarmRing.class).setup();
        AlarmRing ring = controller.get();
        // A first launch uses theme 0.
        assertEquals(Theme.get(0).statusBarColor, ring.getWindow().getStatusBarColor());

        setAlarm(ring, 7, 5, true);
        app.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit().putString("again", "ok").apply();
        // The theme changes while the screen runs. The test then stops it and blanks the hour
        // picker and label, so restart and resume must restore 7 and "7:05" and apply theme 1's
        // status bar color.
        App.dispatch(new Action(SettingAction.SET_THEME, 1));
        controller.pause().stop();
        ((NumberPicker) ring.findViewById(R.id.hour)).setValue(3);
        ((TextView) ring.findViewById(R.id.ho)).setText("");
        controller.restart().resume();

        assertTrue(Theme.get(1).isLight);
        assertEquals(Theme.get(1).statusBarColor, ring.getWindow().getStatusBarColor());
        assertEquals(7, ((NumberPicker) ring.findViewById(R.id.hour)).getValue());
        assertEquals("7:05", text(ring, R.id.ho));
        assertEquals(View.VISIBLE, ring.findViewById(R.id.as).getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.sett).getVisibility());

        // The first screen was inflated dark; one launched now inflates its views light.
        TextView light = Robolectric.setupActivity(AlarmRing.class).findViewById(R.id.set);
        assertNotEquals(((TextView) ring.findViewById(R.id.set)).getCurrentTextColor(), light.getCurrentTextColor());
    }

    /**
     * Opens the dots popup, takes it from ShadowPopupMenu, and calls its click listener directly
     * with the chosen item.
     */
    private static void chooseFromOverflow(AlarmRing ring, int itemId) {
        ring.findViewById(R.id.dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void overflowOpensSettingsAndTheMarketPage() {
        AlarmRing ring = Robolectric.setupActivity(AlarmRing.class);

        chooseFromOverflow(ring, R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(ring).getNextStartedActivity().getComponent().getClassName());

        chooseFromOverflow(ring, R.id.menu_feedback);
        Intent market = shadowOf(ring).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Feedback opens the app's store page through a market: link.
        assertEquals("market://details?id=app.altavia", market.getDataString());
    }

    @Test
    public void feedbackShowsAToastWhereNoAppTakesTheMarketLink() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, so the market link fails. The screen is expected to show this toast,
        // leading space included.
        shadowOf(app).checkActivities(true);
        AlarmRing ring = Robolectric.setupActivity(AlarmRing.class);

        chooseFromOverflow(ring, R.id.menu_feedback);

        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
