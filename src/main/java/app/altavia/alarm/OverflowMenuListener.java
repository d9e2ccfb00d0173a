/*
 * Passes popup menu clicks to AlarmRing.onOverflowItemSelected along with the anchor view kept at
 * creation. That view's context is cast to AlarmRing there, so the anchor must belong to one.
 */
package app.altavia.alarm;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener { 
   private final View anchor;

   private OverflowMenuListener(View anchor) {
      this.anchor = anchor;
   }

   public static PopupMenu.OnMenuItemClickListener create(View anchor) {
      return new OverflowMenuListener(anchor);
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      return AlarmRing.onOverflowItemSelected(anchor, item);
   }
}
