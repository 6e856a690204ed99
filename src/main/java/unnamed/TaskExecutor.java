/*
 * Executes each command by passing it to target cast to BoundTask; kind is stored but not
 * consulted.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
   public final Object target;
   public final int kind;

   public TaskExecutor(Object target, int kind) {
      this.target = target;
      this.kind = kind;
   }

   @Override
   public void execute(Runnable command) {
      ((BoundTask) target).run(command);
   }
}
