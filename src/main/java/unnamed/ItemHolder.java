/*
 * Wraps one item view with a bit set of flags: bit 256 means temporarily detached and bit 128
 * means ignored. addFlags only sets bits.
 */
package unnamed;

import android.view.View;

public class ItemHolder {
   public final View itemView;
   public int flags, savedImportance;
   // Queued until layout is computed; -1: none.
   public int pendingImportance = -1;

   public ItemHolder(View itemView) {
      this.itemView = itemView;
   }

   public boolean isTmpDetached() {
      return (flags & 256) != 0;
   }

   public boolean shouldIgnore() {
      return (flags & 128) != 0;
   }

   public void addFlags(int flags) {
      this.flags |= flags;
   }
}
