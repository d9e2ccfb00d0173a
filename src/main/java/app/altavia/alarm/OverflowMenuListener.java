package app.altavia.alarm;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Sends popup item clicks to AlarmRing.onOverflowItemSelected with the anchor view, whose context
 * must be an AlarmRing.
 */
final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener { 
   private final View origin;

   private OverflowMenuListener(View origin) {
      this.origin = origin;
   }

   public static PopupMenu.OnMenuItemClickListener create(View origin) {
      return new OverflowMenuListener(origin);
   }

   @Override
   public boolean onMenuItemClick(MenuItem it) {
      return AlarmRing.onOverflowItemSelected(origin, it);
   }
}
