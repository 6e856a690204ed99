package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A callable posted to a handler. When run, it completes the completer in completerRef (set when
 * attached) with the callable's result; a taken or cleared completer means it does nothing.
 */
public final class ScheduledTaskState implements Runnable {
    public final AtomicReference<Completer> completerRef = new AtomicReference<>();
    public final Handler handler;
    public final Callable<?> callable;

    public ScheduledTaskState(Handler handler, Callable<?> callable) {
        this.handler = handler;
        this.callable = callable;
    }

    @Override
    public void run() {
        Completer completer = completerRef.getAndSet(null);
        if (completer != null) {
            try {
                completer.set(callable.call());
            } catch (Exception e) {
                completer.setException(e);
            }
        }
    }
}
