package unnamed;

import java.util.concurrent.ThreadFactory;

/** Names the threads of the engine loader's pool by a running id. */
public final class PoolThreadFactory implements ThreadFactory {
    public int nextId;

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        return new Thread(runnable, "flutter-worker-" + nextId++);
    }
}
