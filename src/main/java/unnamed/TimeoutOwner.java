/*
 * Keeps the given SchedulerHolder, exposed only as a plain Object field.
 */
package unnamed;

public final class TimeoutOwner {
   public final Object scheduler;

   public TimeoutOwner(SchedulerHolder scheduler) {
      this.scheduler = scheduler;
   }
}
