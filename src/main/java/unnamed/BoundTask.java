package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs work on its executor while its scope (null: none) is open. */
public final class BoundTask {
   public final Executor executor;
   public final AtomicBoolean scope;

   public BoundTask(Executor executor, AtomicBoolean scope) {
      this.executor = executor;
      this.scope = scope;
   }

   /** A task for scope on executor, or on this one's when null. */
   public BoundTask bind(AtomicBoolean scope, Executor executor) {
      return new BoundTask(executor != null ? executor : this.executor, scope);
   }

   public void run(Runnable work) {
      executor.execute(() -> {
         if (scope == null || scope.get()) {
            work.run();
         }
      });
   }
}
