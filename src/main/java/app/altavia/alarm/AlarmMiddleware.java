/*
 * Runs after every dispatched action and keeps the system alarm in step with the alarm part of the
 * state.
 */
package app.altavia.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.altavia.Actions.AlarmAction;
import app.altavia.AppState;

import trikita.jedux.Action;
import trikita.jedux.Store;

/**
 * Middleware that turns the alarm actions into a real alarm. The action is passed on first, so the
 * new state is seen: the time changes schedule or cancel the one AlarmReceiver broadcast, WAKEUP
 * starts the alarm screen and its sound, and DISMISS stops the sound.
 */
public class AlarmMiddleware implements Store.Middleware<Action, AppState> {

    private final Context context;

    public AlarmMiddleware(Context context) {
        this.context = context;
    }

    @Override
    public void dispatch(Store<Action, AppState> store, Action action, Store.NextDispatcher<Action> next) {
        // Passing the action on first lets the reducer run, so store.getState() in the default
        // branch sees the new hour, minute or enabled flag.
        next.dispatch(action);
        if (!(action.type instanceof AlarmAction)) {
            return;
        }
        switch ((AlarmAction) action.type) {
            case WAKEUP:
                context.startActivity(new Intent(context, AlarmActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                context.startService(new Intent(context, AlarmService.class));
                break;
            case DISMISS:
                context.stopService(new Intent(context, AlarmService.class));
                break;
            // ON, OFF, SET_HOUR, SET_MINUTE, SET_AM_PM and RESTART_ALARM all land here. Each one
            // reschedules from the whole current alarm, or cancels it when the alarm is disabled.
            default:
                schedule(store.getState().alarm());
                break;
        }
    }

    // One PendingIntent for every time, so a new time replaces the old one.
    private void schedule(AppState.Alarm alarm) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same context, request code 0 and an equal Intent give a matching PendingIntent every
        // time, which lets setExact replace the earlier alarm and cancel remove it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        if (alarm.enabled()) {
            am.setExact(AlarmManager.RTC_WAKEUP, alarm.nextTrigger().getTimeInMillis(), pi);
        } else {
            am.cancel(pi);
        }
    }
}
