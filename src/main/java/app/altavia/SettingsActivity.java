/*
 * Builds the settings screen from the state at creation time: each checkbox gets its stored value,
 * then a listener that dispatches the matching SettingAction. Tapping the ringtone text opens the
 * system alarm-ringtone picker. Its result arrives in onActivityResult, which saves the chosen URI
 * and updates both the state and the text.
 */
package app.altavia;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.altavia.Actions.SettingAction;
import app.altavia.ui.Theme;

import trikita.jedux.Action;

/**
 * Shows the settings with their values from the store. Each change is dispatched as its
 * SettingAction. A picked ringtone is also kept under "r_uri" in the default preferences, which
 * AlarmActivity reads.
 */
public class SettingsActivity extends Activity {

    /**
     * Request code that lets onActivityResult tell the picker's result from any other result.
     */
    private static final int PICK_RINGTONE = 1;

    private TextView ringtoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final AppState.AlarmSettings settings = App.getState().settings();

        bind(R.id.vibrate, settings.vibrate(), SettingAction.SET_VIBRATE);
        bind(R.id.ramping, settings.ramping(), SettingAction.SET_RAMPING);
        bind(R.id.snap, settings.snap(), SettingAction.SET_SNAP);

        CheckBox light = (CheckBox) findViewById(R.id.light_theme);
        // Theme.get maps only 1 to light, so the box is checked just for theme 1; the listener
        // writes back 1 or 0.
        light.setChecked(Theme.get(settings.theme()).isLight);
        light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                App.dispatch(new Action(SettingAction.SET_THEME, checked ? 1 : 0));
            }
        });

        ringtoneText = (TextView) findViewById(R.id.ringtone);
        ringtoneText.setText(settings.ringtone());
        ringtoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pick = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                Uri.parse(App.getState().settings().ringtone()));
                startActivityForResult(pick, PICK_RINGTONE);
            }
        });
    }

    private void bind(int id, boolean value, final SettingAction action) {
        CheckBox box = (CheckBox) findViewById(id);
        // setChecked runs before the listener is attached, so restoring the stored value
        // dispatches nothing.
        box.setChecked(value);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                App.dispatch(new Action(action, checked));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing Intent leaves the settings
        // unchanged, and so does a null picked URI below.
        if (requestCode != PICK_RINGTONE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        if (uri == null) {
            return;
        }
        // The URI string goes both to the "r_uri" preference and into the state. The text view is
        // then set here directly, because onCreate is the only other place that sets it.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("r_uri", uri.toString()).apply();
        App.dispatch(new Action(SettingAction.SET_RINGTONE, uri.toString()));
        ringtoneText.setText(uri.toString());
    }
}
