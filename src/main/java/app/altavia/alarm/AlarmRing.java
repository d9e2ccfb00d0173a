/*
 * Drives the alarm screen, which has two layouts: group RL1 holds hour and minute pickers and an
 * AM/PM switch, and groups RL2 and RL3 show the set time and the time remaining. Tapping the
 * blinking set label dispatches ON and the chosen time to the app store, writes the same values to
 * the "alarm" preferences and posts an ongoing notification. The stop button dispatches OFF, marks
 * those preferences as stopped and cancels the notification. onResume rebuilds the labels from the
 * preferences while their "again" key is "ok". Overflow menu clicks come back here through
 * OverflowMenuListener.
 */
package app.altavia.alarm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.altavia.App;
import app.altavia.R;
import app.altavia.SettingsActivity;
import app.altavia.Actions.AlarmAction;
import app.altavia.ui.Theme;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.shawnlin.numberpicker.NumberPicker;

import io.ghyeok.stickyswitch.widget.StickySwitch;

import java.util.Calendar;
import java.util.Locale;

import trikita.jedux.Action;

public class AlarmRing extends Activity{

    TextView setLabel;
    ImageView stopButton;
    ImageView overflowButton;
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    RelativeLayout RL1;
    RelativeLayout RL2;
    RelativeLayout RL3;
    TextView timeText;
    TextView amPmText;
    TextView remainingText;
    Animation animation;

    /**
     * Holds the AM/PM choice sent with the alarm. onCreate sets it from the creation time, the
     * switch changes it, and onResume restores it from the preferences.
     */
    Boolean isAm;
    /**
     * Hour and minute last read from the creation calendar; h is Calendar.HOUR, so it runs from 0
     * to 11.
     */
    int h;
    int m;

    AdView mAdView;

    /**
     * The "alarm" preferences hold h, m, a and the "again" marker. The single editor below is
     * shared by both button handlers and committed with apply.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    // Gets the remaining time until next alarm, and converts to user-friendly string
    private static String getRemainingTimeStr(Context context) {
        // The remaining-time text is an empty string whenever the store says no alarm is enabled.
        if (!App.getState().alarm().enabled()) {
            return "";
        }

        // Whole minutes until the next trigger: the millisecond gap minus 1 is cut down by integer
        // division. For a gap of 7,530,000 ms this gives 7,529,999 / 60 = 125,499, then / 1000 =
        // 125 minutes, which splits into hours 2 and minutes 5 below.
        long time = (App.getState().alarm().nextTrigger().getTimeInMillis() - System.currentTimeMillis() - 1) / 60 / 1000;

        final int minutes = (int) (time % 60);
        final int hours = (int) (time / 60);

        // depending on the duration of time until the next alarm - show hour/minutes in a certain format.
        String minutesStr = minutes == 0 ? ""
                : minutes == 1 ? context.getString(R.string.minute)
                : context.getString(R.string.minutes, Long.toString(minutes));

        String hoursStr = hours == 0 ? ""
                : hours == 1 ? context.getString(R.string.hour)
                : context.getString(R.string.hours, Long.toString(hours));

        // The index selects one of four patterns. Bit 1 (octal 01) is set when there are hours and
        // bit 2 (octal 02) when there are minutes. The 2 h 5 min example selects entry 3, and a
        // gap under one minute selects entry 0.
        int index = 0;
        if (hours > 0) index |= 01;
        if (minutes > 0) index |= 02;

        // The hours text and the minutes text are always passed as the first and second format
        // arguments of the selected array entry.
        return String.format(context.getResources().getStringArray(R.array.alarm_set)[index], hoursStr, minutesStr);
    }

    // showing the overflow popup menu on overflow button click
    private static void showOverflowMenu(View v) {
        // The popup is anchored to the tapped view. Its listener keeps that view so the click
        // handler can reach this activity through the view's context.
        PopupMenu popup = new PopupMenu(v.getContext(), v);

        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.overflow_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(OverflowMenuListener.create(v));
        popup.show();
    }

    /**
     * The view's context must be an AlarmRing, as the casts below assume. Settings opens
     * SettingsActivity, feedback opens the market page, and other items do nothing. True is
     * returned for every item, so the click always counts as handled.
     */
    static boolean onOverflowItemSelected(View v, MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            ((AlarmRing)v.getContext()).openSettings();
        } else if (item.getItemId() == R.id.menu_feedback) {
            ((AlarmRing)v.getContext()).openMarketPage();
        }
        return true;
    }

    private void applyTheme()
    {
        // Before Lollipop the Holo no-action-bar themes are used, otherwise the Material ones. The
        // light or dark variant follows the isLight flag of the theme chosen in settings.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (Theme.get(App.getState().settings().theme()).isLight) {
                setTheme(android.R.style.Theme_Holo_Light_NoActionBar);

            } else {
                setTheme(android.R.style.Theme_Holo_NoActionBar);

            }
        } else {
            if (Theme.get(App.getState().settings().theme()).isLight) {

                setTheme(android.R.style.Theme_Material_Light_NoActionBar);
            } else {


                setTheme(android.R.style.Theme_Material_NoActionBar);
            }
        }

        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, hence the two flag changes first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Theme.get(App.getState().settings().theme()).statusBarColor);
        }
    }

    private void openMarketPage() {
        final String appPackageName = this.getPackageName();

        // If no installed app handles the market scheme, startActivity throws
        // ActivityNotFoundException, and the catch shows a toast instead of letting the activity
        // crash.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();

        }
    }

    public void startBlink(){
        // The animation field must already be loaded, which is why onCreate calls this only after
        // loadAnimation.
        setLabel.setVisibility(View.VISIBLE);

        setLabel.startAnimation(animation);
    }

    public void openSettings(){
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme must be set before the views are inflated to style them.
        applyTheme();
        setContentView(R.layout.activity_alarm);

        // shared prefs for alarm
        prefs = getSharedPreferences("alarm", MODE_PRIVATE);
        // These "alarm" preferences are separate from the "data" preferences that PrefsDataStore
        // uses to persist the store state.
        edit = prefs.edit();

        // getting the notification manager
        final NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // getting the calendar, a minute on from now, where the pickers start
        final Calendar calendar = Calendar.getInstance();
        // This calendar is read once here and again in the stop handler. Both times the pickers
        // get the creation time plus one minute, not the moment of stopping.
        calendar.add(Calendar.MINUTE, 1);

        // view declarations
        timeText = (TextView)findViewById(R.id.ho);
        amPmText = (TextView)findViewById(R.id.am);
        stopButton = (ImageView) findViewById(R.id.stop);
        hourPicker = (NumberPicker) findViewById(R.id.hour);
        minutePicker = (NumberPicker) findViewById(R.id.minutes);

        // checking the system locale
        Log.d("lang", Locale.getDefault().getDisplayLanguage());
        // getDisplayLanguage names the language in the default locale's own language, so these
        // checks match an English or a Hebrew default locale. In any other locale setOrder is not
        // called and the pickers keep their default order.
        if(Locale.getDefault().getDisplayLanguage().equals("English")){
            // picker order for English
            hourPicker.setOrder(1);
            minutePicker.setOrder(1);
        }
        else if(Locale.getDefault().getDisplayLanguage().equals("עברית")){
            // picker order for Hebrew
            Toast.makeText(this, Locale.getDefault().getDisplayLanguage()+" " +"עברית", Toast.LENGTH_SHORT).show();
            hourPicker.setOrder(0);
            minutePicker.setOrder(0);
        }


        // OnClick listener for stop button
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning alarm off
                App.dispatch(new Action(AlarmAction.OFF));
                // Shows the picker group and hides the set-time groups, the same layout onResume
                // uses when the store says no alarm is enabled.
                RL1.setVisibility(View.VISIBLE);
                RL2.setVisibility(View.GONE);
                RL3.setVisibility(View.GONE);

                // Setting the time captured at creation in the number pickers
                h = calendar.get(Calendar.HOUR);
                m = calendar.get(Calendar.MINUTE);
                if(android.text.format.DateFormat.is24HourFormat(AlarmRing.this)) {
                    // The String.format and Integer.valueOf round trip leaves the number
                    // unchanged. With HOUR 3 this gives 15 in the afternoon and 3 in the morning.
                    hourPicker.setValue(Integer.valueOf(String.format("%02d", h+(calendar.get(Calendar.AM_PM) == Calendar.AM?0:12))));

                }else{

                    // In 12-hour mode Calendar.HOUR 0 means 12 o'clock, so both 12:30 after noon
                    // and 0:30 after midnight show hour 12 rather than 0.
                    if (h==0) {
                        hourPicker.setValue(Integer.valueOf("12"));
                    }
                    else
                        hourPicker.setValue(Integer.valueOf(String.format("%02d", h)));
                }
                minutePicker.setValue(m);

                // Saving edit and adding it to shared preferences
                edit.putString("again", "no");

                // Applying the changes
                edit.apply();


                // Notification id 0 is the ongoing one posted by the set label handler. With
                // "again" no longer "ok", onResume also stops restoring the saved time.
                mNotifyMgr.cancel(0);
            }
        });

        // dots menu button
        overflowButton = (ImageView) findViewById(R.id.dots);

        // opening the pop up menu on click
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOverflowMenu(view);
            }
        });


        setLabel = (TextView)findViewById(R.id.set);
        // Initializing Animation.
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);

        startBlink();


        remainingText = (TextView)findViewById(R.id.next);
        Typeface face=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        setLabel.setTypeface(face);
        remainingText.setTypeface(face);

        // The three groups are looked up only here, after the stop listener was attached. That
        // listener touches them only when clicked, and by then they are assigned.
        RL2 = (RelativeLayout)findViewById(R.id.as);
        RL1 = (RelativeLayout)findViewById(R.id.sett);

        RL3 = (RelativeLayout)findViewById(R.id.ok);
        // Initial picker values follow the same rules as the stop handler. For example, a creation
        // time of 14:59 becomes 15:00, giving HOUR 3 with PM, so the hour is 15 in 24-hour mode or
        // 3 otherwise, and the minute is 0.
        h = calendar.get(Calendar.HOUR);
        m = calendar.get(Calendar.MINUTE);

        if(android.text.format.DateFormat.is24HourFormat(AlarmRing.this)){
            hourPicker.setValue(Integer.valueOf(String.format("%02d", h+(calendar.get(Calendar.AM_PM) == Calendar.AM?0:12))));

        }else{
            if (h==0)
                hourPicker.setValue(Integer.valueOf("12"));
            else
                hourPicker.setValue(Integer.valueOf(String.format("%02d", h)));
        }
        minutePicker.setValue(m);
        // The switch and isAm start from the AM_PM field of the same calendar, so they agree with
        // the hour shown in the picker.
        final StickySwitch stickySwitch = (StickySwitch) findViewById(R.id.sticky_switch);
        // LEFT stands for AM.
        if(calendar.get(Calendar.AM_PM) == Calendar.AM) {
            stickySwitch.setDirection(StickySwitch.Direction.LEFT);
            isAm = true;
        } else {
            stickySwitch.setDirection(StickySwitch.Direction.RIGHT);
            isAm = false;
        }


        stickySwitch.setOnSelectedChangeListener(new StickySwitch.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(StickySwitch.Direction direction, String s) {

                // isAm is true only when the selected label text is exactly "AM"; any other text
                // counts as PM.
                if(s.equals("AM")){
                    isAm = true;
                }else{
                    isAm = false;
                }

            }
        });
        setLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker values and isAm are sent to the store and also written to the "alarm"
                // preferences, which onResume reads back.
                App.dispatch(new Action(AlarmAction.ON));

                App.dispatch(new Action(AlarmAction.SET_HOUR, hourPicker.getValue()));
                App.dispatch(new Action(AlarmAction.SET_MINUTE, minutePicker.getValue()));
                App.dispatch(new Action(AlarmAction.SET_AM_PM, isAm));
                edit.putInt("h", hourPicker.getValue());
                edit.putInt("m", minutePicker.getValue());
                edit.putBoolean("a", isAm);
                edit.putString("again", "ok");
                edit.apply();

                // Hides the pickers and shows the set time and the remaining time, matching what
                // onResume shows for an enabled alarm.
                RL1.setVisibility(View.GONE);
                RL3.setVisibility(View.VISIBLE);
                RL2.setVisibility(View.VISIBLE);

                // Minutes below 10 get a leading zero and the hour gets none, so hour 8 and minute
                // 7 read 8:07.
                if(minutePicker.getValue() <= 9) {

                    timeText.setText(hourPicker.getValue() + ":0" + minutePicker.getValue());
                } else{
                    timeText.setText(hourPicker.getValue() + ":" + minutePicker.getValue());
                }

                if (isAm)
                    amPmText.setText("AM");
                else
                    amPmText.setText("PM");

                // Read after the dispatches above, so the remaining time comes from whatever next
                // trigger the store holds at that point. The text is empty if the store reports
                // the alarm as disabled.
                String remainingTime = getRemainingTimeStr(AlarmRing.this);
                remainingText.setText(remainingTime);

                Intent intent = new Intent(AlarmRing.this, AlarmRing.class);

                // The request code is the current time cut to an int, so each tap uses a different
                // code. Tapping the notification opens this activity.
                PendingIntent pIntent = PendingIntent.getActivity(AlarmRing.this,
                        (int) System.currentTimeMillis(),intent,0);

                // The text joins time and AM/PM with no space, for example 8:07AM. Ongoing means
                // it cannot be swiped away, so it stays until the stop handler cancels it.
                Notification n  = new Notification.Builder(AlarmRing.this)
                        .setContentText(timeText.getText().toString() + amPmText.getText().toString())
                        .setSmallIcon(R.drawable.icon)
                        .setContentIntent(pIntent)
                        .setOngoing(true).build();


                // Reusing id 0 replaces any earlier notification from this handler instead of
                // adding another one.
                mNotifyMgr.notify(0, n);

            }
        });
        // Each of the three banners starts its own load, becomes visible once an ad loads and is
        // hidden if loading fails.
        mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                mAdView.setVisibility(View.GONE);
            }
        }

        );

        // Same load, show and hide pattern for the second banner.
        final AdView mAdView2 = (AdView) findViewById(R.id.adView3);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);

        mAdView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView2.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                mAdView2.setVisibility(View.GONE);
            }
        }

        );
        // Same pattern again for the third banner.
        final AdView mAdView3 = (AdView) findViewById(R.id.adView4);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest3);

        mAdView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView3.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                mAdView3.setVisibility(View.GONE);
            }
        }

        );

    }


    /**
     * The theme and status bar colour are reapplied on every resume; views inflated before keep
     * the theme they were inflated with. The visible group follows the store's alarm state:
     * RL1 when no alarm runs, RL2 and RL3 when one does.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();

        if(App.getState().alarm().enabled()){

            RL1.setVisibility(View.GONE);
            RL3.setVisibility(View.VISIBLE);
            RL2.setVisibility(View.VISIBLE);
            // "again" is "ok" only after the set label was tapped and before the stop button reset
            // it. "none" is the default when the key was never written.
            if(prefs.getString("again", "none").equals("ok")){
                // The defaults 0, 0 and false apply only to missing keys. Once "again" is "ok",
                // all four keys are present, because the set handler writes them in the same
                // apply.
                hourPicker.setValue(prefs.getInt("h", 0));
                minutePicker.setValue(prefs.getInt("m",0));
                isAm = prefs.getBoolean("a",false);
                if(minutePicker.getValue() <= 9) {
                    timeText.setText(hourPicker.getValue() + ":0" + minutePicker.getValue());
                }
                else {
                    timeText.setText(hourPicker.getValue() + ":" + minutePicker.getValue());
                }
                if (isAm)
                    amPmText.setText("AM");
                else
                    amPmText.setText("PM");



                // Recomputed on each resume, so the remaining time shown counts down between
                // visits.
                String remainingTime = getRemainingTimeStr(AlarmRing.this);
                remainingText.setText(remainingTime);


            }
            else{

                // Without a restore, the labels come from whatever the pickers and isAm hold right
                // now.
                if(minutePicker.getValue() <= 9) {
                    timeText.setText(hourPicker.getValue() + ":0" + minutePicker.getValue());
                } else{
                    timeText.setText(hourPicker.getValue() + ":" + minutePicker.getValue());
                }
                if (isAm)
                    amPmText.setText("AM");
                else
                    amPmText.setText("PM");
            }
        }
        else{
            RL1.setVisibility(View.VISIBLE);
            RL2.setVisibility(View.GONE);
            RL3.setVisibility(View.GONE);
        }




    }



}
