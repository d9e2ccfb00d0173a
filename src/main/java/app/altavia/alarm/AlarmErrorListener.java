package app.altavia.alarm;

import android.media.MediaPlayer;

/**
 * Passes MediaPlayer errors to the service's handleError. Its return value tells MediaPlayer
 * whether the error was handled.
 */
final class AlarmErrorListener implements MediaPlayer.OnErrorListener { 
   private final AlarmService origin;

   private AlarmErrorListener(AlarmService origin) {
      this.origin = origin;
   }

   public static MediaPlayer.OnErrorListener create(AlarmService origin) {
      return new AlarmErrorListener(origin);
   }

   @Override
   public boolean onError(MediaPlayer player, int what, int extra) {
      return origin.handleError(player, what, extra);
   }
}
