/*
 * Pairs an ExecutorService with the operation that releases it, and runs tasks on that service.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** An executor together with the operation that releases it (releaser.accept(executor)). */
public final class ReleasableExecutor implements Executor {
    public final ExecutorService executor;
    public final SharedOperations releaser;

    public ReleasableExecutor(ExecutorService executor, SharedOperations releaser) {
        this.executor = executor;
        this.releaser = releaser;
    }

    @Override
    public void execute(Runnable command) {
        // Only forwards the task; the releaser is never called here.
        executor.execute(command);
    }
}
