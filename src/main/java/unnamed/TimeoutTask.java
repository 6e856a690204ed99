/*
 * Sets holder's secondary AtomicBoolean to true whatever its kind; running it again changes
 * nothing, and a secondary of another type fails with ClassCastException.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** Kind 0: sets MultiRoleHolder kind 8's timed-out flag (secondary). */
public final class TimeoutTask implements Runnable {
   public final MultiRoleHolder holder;
   public final int kind;

   public TimeoutTask(MultiRoleHolder holder, int kind) {
      this.holder = holder;
      this.kind = kind;
   }

   @Override
   public void run() {
      ((AtomicBoolean) holder.secondary).set(true);
   }
}
