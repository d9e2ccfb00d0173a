/*
 * Rings AlarmService as a real alarm does: it broadcasts to AlarmReceiver and builds the service
 * from the intent the receiver started. It then checks playback, vibration, volume ramping and
 * error handling through Robolectric shadows. service.player is read directly, so it is expected
 * to be null once the service is destroyed or the player fails.
 */
package app.altavia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import app.altavia.Actions.SettingAction;
import app.altavia.App;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import trikita.jedux.Action;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void everyRingtonePlays() {
        // The shadow MediaPlayer cannot play a source it has no media info for. This gives every
        // source one hour of length and no prepare delay, so any ringtone URI plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private AlarmService ringFromBroadcast() {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), screen.getComponent().getClassName());
        // The screen is started from a receiver, not an activity, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent sound = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), sound.getComponent().getClassName());
        // create and startCommand run the service's lifecycle on the intent the receiver sent.
        return Robolectric.buildService(AlarmService.class, sound).create().startCommand(0, 1).get();
    }

    @Test
    public void broadcastRingsTheRingtoneLoopingAndVibrates() {
        AlarmService service = ringFromBroadcast();

        ShadowMediaPlayer player = shadowOf(service.player);
        assertTrue(service.player.isPlaying());
        assertTrue(service.player.isLooping());
        assertEquals(App.getState().settings().ringtone(), player.getSourceUri().toString());
        assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());
        assertTrue(vibrating());

        service.onDestroy();
        assertFalse(vibrating());
        assertNull(service.player);
    }

    @Test
    public void rampingRaisesTheVolumeToFull() {
        AlarmService service = ringFromBroadcast();
        MediaPlayer player = service.player;
        // Ramping is on by default, so playback starts below half volume.
        assertTrue(shadowOf(player).getLeftVolume() < 0.5f);

        // Thirty seconds of main-looper time must bring the volume to full.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertEquals(1f, shadowOf(player).getLeftVolume(), 0.001f);
    }

    @Test
    public void withoutVibrateOrRampingItPlaysAtFullVolumeAndStill() {
        // Both settings are switched off before the ring, so the service reads them when it
        // starts.
        App.dispatch(new Action(SettingAction.SET_VIBRATE, false));
        App.dispatch(new Action(SettingAction.SET_RAMPING, false));

        AlarmService service = ringFromBroadcast();

        assertFalse(vibrating());
        assertEquals(1f, shadowOf(service.player).getLeftVolume(), 0.001f);
    }

    @Test
    public void aPlayerErrorIsHandledAndReleasesThePlayer() {
        AlarmService service = ringFromBroadcast();
        MediaPlayer player = service.player;

        // After an error the service must drop its player. The shadow shows END, the state a
        // released player is in.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        assertNull(service.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
