/*
 * Writes each reported device id into the DeviceOwner in the holder's tertiary slot, but only
 * while the primary WeakReference still holds its referent.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.function.IntConsumer;

public final class DeviceIdListener implements IntConsumer {
   private final MultiRoleHolder holder;

   public DeviceIdListener(MultiRoleHolder holder) {
      this.holder = holder;
   }

   @Override
   public void accept(int deviceId) {
      if (((WeakReference<?>) holder.primary).get() != null) {
         ((DeviceOwner) holder.tertiary).deviceId = deviceId;
      }
   }
}
