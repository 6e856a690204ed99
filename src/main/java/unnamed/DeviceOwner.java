/*
 * Holds a dispatcher, a shared AtomicBoolean and the latest device id; deviceId is volatile so a
 * write from one thread is seen by readers on others.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceOwner {
   public final BoundTask dispatcher;
   public final AtomicBoolean scope;
   public volatile int deviceId;

   public DeviceOwner(BoundTask dispatcher, AtomicBoolean scope) {
      this.dispatcher = dispatcher;
      this.scope = scope;
   }
}
