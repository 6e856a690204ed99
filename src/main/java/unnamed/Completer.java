package unnamed;

import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Executor;

/** Completes the future handed out for an asynchronous operation. */
public final class Completer {
    public final SettableFuture<Object> future = SettableFuture.create();

    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable t) {
        return future.setException(t);
    }

    /** The listener runs on the executor if the future gets cancelled. */
    public void addCancellationListener(Runnable listener, Executor executor) {
        future.addListener(() -> {
            if (future.isCancelled()) {
                listener.run();
            }
        }, executor);
    }
}
