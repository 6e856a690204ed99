package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A job: PendingState until it completes, then its result (a Throwable if it failed). */
public class JobState {
   public static final AtomicReferenceFieldUpdater<JobState, Object> STATE =
         AtomicReferenceFieldUpdater.newUpdater(JobState.class, Object.class, "state");
   volatile Object state;
   public JobState parent;

   public JobState(boolean active) {
      state = new PendingState(active);
   }

   public void initParent(JobState parent) {
      this.parent = parent;
   }

   // No separate cancelling phase: all handlers run at completion (now if done).
   public void onCompletion(boolean onCancelling, HandlerAdapter handler) {
      synchronized (this) {
         if (state instanceof PendingState) {
            ((PendingState) state).handlers.add(handler);
            return;
         }
      }
      handler.invoke(state instanceof Throwable ? (Throwable) state : null);
   }

   public boolean complete(Object result) {
      PendingState pending;
      synchronized (this) {
         if (!(state instanceof PendingState)) {
            return false;
         }
         pending = (PendingState) state;
         STATE.set(this, result);
      }
      for (HandlerAdapter handler : pending.handlers) {
         handler.invoke(result instanceof Throwable ? (Throwable) result : null);
      }
      return true;
   }
}
