package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;

/** Runs frame tasks one by one on its executor (the GL thread); high-priority ones jump the queue. */
public final class FrameTaskExecutor {
   private final Executor executor;
   private final LinkedBlockingDeque<Runnable> waiting = new LinkedBlockingDeque<>();

   public FrameTaskExecutor(Executor executor) {
      this.executor = executor;
   }

   public void submit(Runnable task, boolean highPriority) {
      if (highPriority) {
         waiting.addFirst(task);
      } else {
         waiting.addLast(task);
      }
      executor.execute(() -> waiting.poll().run());
   }
}
