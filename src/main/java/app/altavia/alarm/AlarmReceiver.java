/*
 * Turns a received broadcast into a WAKEUP action dispatched through App, without reading the
 * incoming intent.
 */
package app.altavia.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.altavia.Actions.AlarmAction;
import app.altavia.App;

import trikita.jedux.Action;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent i) {
        App.dispatch(new Action(AlarmAction.WAKEUP));

    }

}
