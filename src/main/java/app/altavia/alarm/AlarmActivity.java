/*
 * Runs the screen shown when the alarm goes off: it wakes and brightens the display, shows over
 * the lock screen, and asks a question from ProblemGenerator that is answered on an on-screen
 * keypad. Keypad buttons build the typed answer in ins through addNumtoString, and enter compares
 * it with the answer at index cur - 1. A correct answer dismisses the alarm, re-arms it from the
 * time saved in the "alarm" preferences, and posts an ongoing notification. Snooze dismisses the
 * alarm and re-arms it five minutes later. Alarm state is changed only by dispatching actions
 * through App and read back through App.getState().
 */
package app.altavia.alarm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.altavia.Actions.AlarmAction;
import app.altavia.Actions.SettingAction;
import app.altavia.App;
import app.altavia.ProblemGenerator;
import app.altavia.R;
import app.altavia.ui.Theme;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import trikita.jedux.Action;

public class AlarmActivity extends Activity {
    AdView adView;
    RelativeLayout questionLayout;
    ProblemGenerator g;
    /**
     * The enter handler checks answers only while this holds -1.
     */
    private int mistake_idx = -1;
    TextView snoozeText;
    /**
     * Acquired in onCreate and released in onDestroy, so the screen stays on for as long as this
     * activity exists.
     */
    private PowerManager.WakeLock wl;
    SharedPreferences preferences;
    /**
     * An instance field that starts at 0 in every new activity, so onCreate always raises it to
     * exactly 1.
     */
    int count = 0;
    /**
     * Number of questions the generator produced; it sizes the correct and s arrays.
     */
    private int count1;
    private int numcor;
    private int cur;
    private boolean[] correct;
    private String[] q;
    private String[] a;
    private String[] s;
    /**
     * Answer typed so far. It holds at most 16 characters and is compared as a string with the
     * expected answer.
     */
    private String ins;

    /**
     * Dispatches DISMISS before OFF and then closes the screen; the snooze and correct-answer
     * paths call this first and re-arm the alarm afterwards.
     */
    private void dismiss_alarm() {
        App.dispatch(new Action(AlarmAction.DISMISS));
        App.dispatch(new Action(AlarmAction.OFF));
        finish();
    }


    /**
     * Appends only while the text is shorter than 16 characters, so presses past that limit are
     * ignored. Passing "" just redraws the current text.
     */
    private void addNumtoString(String add) {
        if (ins.length() < 16) {
            ins += add;
            TextView ans_txt = (TextView) findViewById(R.id.quizQuestionsAnswerTxt);
            ans_txt.setText(ins);
        }
    }

    private void loadQuestion(String quest) {
        TextView QuestionTxt = (TextView) findViewById(R.id.quizQuestionsQuestionTxt);
        QuestionTxt.setText(quest);
    }

    /**
     * Left empty so the back key cannot close the alarm screen without a snooze or a correct
     * answer.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the alarm fires, and ON_AFTER_RELEASE
        // keeps it lit briefly after the lock is released.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AlarmActivity");
        wl.acquire();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        count++;
        preferences = getSharedPreferences("app", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Adds 1 to the stored "run" total on each launch, so it reads 1 only the first time this
        // screen is created.
        editor.putInt("run", preferences.getInt("run", 0) + count);
        editor.apply();
        // Status bar colouring is only available from Lollipop on; the colour comes from the theme
        // in the app settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Theme.get(App.getState().settings().theme()).statusBarColor);

        }
        setContentView(R.layout.activity_game);
        adView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad view is shown once an ad loads and removed from the layout if loading fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });
        snoozeText = (TextView) findViewById(R.id.snooze);
        // Snooze: set the alarm again five minutes later, wrapping into the next hour
        snoozeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss_alarm();
                // Reads the saved alarm time, falling back to 0:00 with the PM flag if nothing is
                // stored.
                SharedPreferences sharedPref = getSharedPreferences("alarm", MODE_PRIVATE);
                int hour = sharedPref.getInt("h", 0);
                int minute = sharedPref.getInt("m", 0);
                int hour1;
                int minute1;
                boolean alarm_am;
                alarm_am = sharedPref.getBoolean("a", false);
                // Minutes 55 to 59 roll into the next hour with minute minus 55, e.g. 3:58 becomes
                // 4:03. Hour 11 rolls to 12 and flips the am flag; hour 12 wraps to 1.
                if (minute == 55) {
                    hour1 = hour;
                    minute1 = 0;
                    // At 11:55 to 11:59 the time crosses into 12, so the AM/PM flag flips; for
                    // example, 11:57 AM becomes 12:02 PM.
                    if (hour1 == 11) {
                        if (alarm_am)
                            alarm_am = false;
                        else
                            alarm_am = true;
                        hour1 = 12;
                    } else
                        hour1 = hour1 % 12 + 1;
                } else if (minute == 56) {
                    hour1 = hour;
                    minute1 = 1;
                    if (hour1 == 11) {
                        if (alarm_am)
                            alarm_am = false;
                        else
                            alarm_am = true;
                        hour1 = 12;
                    } else
                        hour1 = hour1 % 12 + 1;
                } else if (minute == 57) {
                    hour1 = hour;
                    minute1 = 2;
                    if (hour1 == 11) {
                        if (alarm_am)
                            alarm_am = false;
                        else
                            alarm_am = true;
                        hour1 = 12;
                    } else
                        hour1 = hour1 % 12 + 1;
                } else if (minute == 58) {
                    hour1 = hour;
                    minute1 = 3;
                    if (hour1 == 11) {
                        if (alarm_am)
                            alarm_am = false;
                        else
                            alarm_am = true;
                        hour1 = 12;
                    } else
                        hour1 = hour1 % 12 + 1;
                } else if (minute == 59) {
                    hour1 = hour;
                    minute1 = 4;
                    if (hour1 == 11) {
                        if (alarm_am)
                            alarm_am = false;
                        else
                            alarm_am = true;
                        hour1 = 12;
                    } else
                        hour1 = hour1 % 12 + 1;
                } else {
                    // Minutes below 55 stay in the same hour, so 10:20 becomes 10:25.
                    hour1 = hour;
                    minute1 = minute + 5;

                }

                // The alarm is turned on before the new hour, minute and AM/PM values are set.
                App.dispatch(new Action(AlarmAction.ON));
                App.dispatch(new Action(AlarmAction.SET_HOUR, hour1));
                App.dispatch(new Action(AlarmAction.SET_MINUTE, minute1));
                App.dispatch(new Action(AlarmAction.SET_AM_PM, alarm_am));

            } });


        // Runs only on the first launch. If no ringtone URI was chosen, or the default ringtone
        // was chosen, it stores the system default under "ringtone_setting" and dispatches it as
        // the app ringtone.
        if (preferences.getInt("run", 0)==1){
            Uri ringUri= Uri.parse(PreferenceManager.getDefaultSharedPreferences(this).getString("r_uri", Settings.System.DEFAULT_RINGTONE_URI.toString()));
            if (ringUri.equals(Settings.System.DEFAULT_RINGTONE_URI)){
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.putString("ringtone_setting", Settings.System.DEFAULT_RINGTONE_URI.toString() );
                edit.apply();
                App.dispatch(new Action(
                        SettingAction.SET_RINGTONE, PreferenceManager.getDefaultSharedPreferences(this).getString("ringtone_setting", ""))); }
        }


        questionLayout=(RelativeLayout)findViewById(R.id.que);
        questionLayout.setVisibility(View.VISIBLE);

        // cur starts at 0 and is advanced to 1 at the end of onCreate, after all listeners are
        // wired.
        cur = 0;

        ins = "";
        numcor = 0;

        g = new ProblemGenerator(2, 1, 1);
        count1 = g.getCount();
        q = g.getQuestions();
        a = g.getAnswers();
        correct = new boolean[count1];
        s = new String[count1];
        Button one = (Button) findViewById(R.id.oneBtn);
        final Button two = (Button) findViewById(R.id.twoBtn);
        Button three = (Button) findViewById(R.id.threeBtn);
        Button four = (Button) findViewById(R.id.fourBtn);
        Button five = (Button) findViewById(R.id.fiveBtn);
        Button six = (Button) findViewById(R.id.sixBtn);
        Button seven = (Button) findViewById(R.id.sevenBtn);
        Button eight = (Button) findViewById(R.id.eightBtn);
        Button nine = (Button) findViewById(R.id.nineBtn);
        Button zero = (Button) findViewById(R.id.zeroBtn);
        final Button enter = (Button) findViewById(R.id.enterBtn);
        Button clear = (Button) findViewById(R.id.clearBtn);
        Button neg = (Button) findViewById(R.id.negativeBtn);

        one.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("1");

            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("2");
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("3");
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("4");
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("5");
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("6");
            }
        });
        seven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("7");
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("8");
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("9");
            }
        });
        zero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                addNumtoString("0");
            }
        });
        neg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                // A minus sign is accepted only as the first character of an empty answer, or when
                // the answer is exactly four characters long and starts with 'x'.
                if (ins.length() == 0 || (ins.length() == 4 && ins.charAt(0) == 'x')) {
                    addNumtoString("-");
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                ins = "";
                TextView ans_txt = (TextView) findViewById(R.id.quizQuestionsAnswerTxt);
                ans_txt.setText(ins);
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                // A wrong answer does nothing here, and the typed text stays until it is cleared.
                if (mistake_idx == -1) {
                    if (ins.equals(a[cur - 1])) {
                        dismiss_alarm();
                        SharedPreferences sharedPref = getSharedPreferences("alarm", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // Marks in the "alarm" preferences that the alarm was answered correctly.
                        editor.putString("again", "ok");
                        editor.apply();
                        // Re-arms the alarm at the saved time read from the "alarm" preferences,
                        // not at any snoozed time.
                        App.dispatch(new Action(AlarmAction.ON));
                        App.dispatch(new Action(AlarmAction.SET_HOUR, sharedPref.getInt("h", 0)));
                        App.dispatch(new Action(AlarmAction.SET_MINUTE, sharedPref.getInt("m", 0)));
                        App.dispatch(new Action(AlarmAction.SET_AM_PM, sharedPref.getBoolean("a", false)));

                        Intent i = new Intent(AlarmActivity.this, AlarmRing.class);
                        // The request code is the current time in milliseconds cast to int, so
                        // each call creates a distinct PendingIntent that opens AlarmRing.
                        PendingIntent pi = PendingIntent.getActivity(AlarmActivity.this, (int) (System.currentTimeMillis()), i, 0);
                        String ampm = "PM";
                        if (App.getState().alarm().isAm())
                            ampm = "AM";
                        // Pads single-digit minutes, so 7 gives "07" while 30 gives "30"; the text
                        // then reads, for example, "6:07AM".
                        String text = "0";
                        if (App.getState().alarm().minute() <= 9)
                            text += App.getState().alarm().minute();
                        else
                            text = App.getState().alarm().minute() + "";
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification noti = new Notification.Builder(AlarmActivity.this).setContentText(App.getState().alarm().hour() + ":" + text + ampm)
                                .setSmallIcon(R.drawable.icon).setContentIntent(pi).setOngoing(true).build();
                        // Uses id 0, so it replaces any earlier notification posted with that id
                        // and stays until cancelled because it is ongoing.
                        mNotificationManager.notify(0, noti);
                    }
                }
            }
        });



        // cur must be incremented before loadQuestion, which reads q[cur - 1], so the first
        // question shown is q[0].
        cur++;
        ins = "";
        addNumtoString("");
        loadQuestion(q[cur - 1]);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the wake lock taken in onCreate, so the screen can turn off again.
        wl.release();
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
