/*
 * Starts sound and vibration on each start command and stops both when the service is destroyed. A
 * Handler on the service's thread drives the volume ramp. The error path and stopAlarm both remove
 * any pending ramp step before releasing the player.
 */
package app.altavia.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import app.altavia.App;
import app.altavia.AppState;

import java.io.IOException;

/**
 * Plays the ringtone from the settings on the alarm stream, looping, until the service is stopped.
 * It vibrates when vibrate is on, and with ramping the volume rises from low to full.
 */
public class AlarmService extends Service {

    /**
     * No delay, 500 ms on, 500 ms off; the repeat index 0 passed in onStartCommand loops the whole
     * pattern.
     */
    private static final long[] VIBRATE_PATTERN = {0, 500, 500};
    private static final long RAMP_STEP_MS = 1000;
    private static final float RAMP_START = 0.1f;

    MediaPlayer player;
    private Vibrator vibrator;
    private final Handler handler = new Handler();
    private float volume;

    /**
     * Each step adds RAMP_START to volume and reposts itself until volume reaches 1, giving 0.1,
     * 0.2, 0.3 and so on, one step every RAMP_STEP_MS. Math.min keeps the last step from going
     * above 1.
     */
    private final Runnable ramp = new Runnable() {
        @Override
        public void run() {
            volume = Math.min(1f, volume + RAMP_START);
            // player is null after handleError or stopAlarm, and in that case the ramp ends
            // without touching it.
            if (player != null) {
                player.setVolume(volume, volume);
                if (volume < 1f) {
                    handler.postDelayed(this, RAMP_STEP_MS);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without this call, a second start command would leave the earlier player and vibration
        // running alongside the new ones.
        stopAlarm();
        AppState.AlarmSettings settings = App.getState().settings();
        if (settings.vibrate()) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
        player = new MediaPlayer();
        player.setOnErrorListener(AlarmErrorListener.create(this));
        volume = settings.ramping() ? RAMP_START : 1f;
        try {
            player.setDataSource(this, Uri.parse(settings.ringtone()));
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            player.setVolume(volume, volume);
            player.prepare();
            player.start();
        } catch (IOException e) {
            // Only the player is released here; the vibrator is left for stopAlarm.
            handleError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return START_STICKY;
        }
        if (settings.ramping()) {
            handler.postDelayed(ramp, RAMP_STEP_MS);
        }
        return START_STICKY;
    }

    /**
     * Releases the failed player; the error counts as handled.
     */
    boolean handleError(MediaPlayer failed, int what, int extra) {
        handler.removeCallbacks(ramp);
        failed.release();
        // player is cleared only when it is the failed instance, so a different current player
        // stays in place.
        if (failed == player) {
            player = null;
        }
        return true;
    }

    private void stopAlarm() {
        handler.removeCallbacks(ramp);
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stopAlarm();
        super.onDestroy();
    }
}
