/*
 * Forwards media player errors to the given AlarmService; whatever handleError returns becomes the
 * onError result, so the service decides whether the error counts as handled.
 */
package app.altavia.alarm;

import android.media.MediaPlayer;

final class AlarmErrorListener implements MediaPlayer.OnErrorListener { 
   private final AlarmService service;

   private AlarmErrorListener(AlarmService service) {
      this.service = service;
   }

   public static MediaPlayer.OnErrorListener create(AlarmService service) {
      return new AlarmErrorListener(service);
   }

   @Override
   public boolean onError(MediaPlayer player, int what, int extra) {
      return service.handleError(player, what, extra);
   }
}
