/*
 * Carries a scheduled executor service as a single value.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public final class SchedulerHolder {
   public final ScheduledExecutorService executor;

   public SchedulerHolder(ScheduledExecutorService executor) {
      this.executor = executor;
   }
}
