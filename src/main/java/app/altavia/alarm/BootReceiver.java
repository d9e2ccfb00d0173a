/*
 * Dispatches RESTART_ALARM on any broadcast it receives, without inspecting the intent, but only
 * when the store says the alarm is enabled.
 */
package app.altavia.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.altavia.App;
import app.altavia.Actions.AlarmAction;

import trikita.jedux.Action;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (App.getState().alarm().enabled()) {
            App.dispatch(new Action(AlarmAction.RESTART_ALARM));
        }
    }
}
