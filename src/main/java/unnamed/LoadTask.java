/*
 * Runs one Loadable on the loader's executor and reports its end through a LoadCallback on the
 * looper the task was built with. start marks the task as the loader's current one and runs it
 * either now or after a delayed MSG_START. run loads on the executor thread and posts MSG_FINISH
 * or MSG_IO_EXCEPTION. handleMessage frees the loader's slot, calls the callback, and may restart
 * after an error. canceled and released are volatile, and executorThread is read and written under
 * the task's lock, because cancel and run meet on different threads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;

/**
 * One load of a kind 1 MultiRoleHolder (loader): runs on its executor and reports on the starting
 * looper. The loader's secondary is the current task, its tertiary a fatal error.
 */
public final class LoadTask extends Handler implements Runnable {
    private static final int MSG_START = 1, MSG_FINISH = 2, MSG_IO_EXCEPTION = 3;

    public final int defaultMinRetryCount;
    public IOException currentError;
    /**
     * Within this task errorCount only grows by one per failure handed to onLoadError, unless
     * resetErrorCount sets it back to 1.
     */
    public int errorCount;
    private final MultiRoleHolder loader;
    private final Loadable loadable;
    private final long startTimeMs;
    private LoadCallback callback;
    private Thread executorThread;
    private volatile boolean canceled, released;

    public LoadTask(MultiRoleHolder loader, Looper looper, Loadable loadable, LoadCallback callback,
            int defaultMinRetryCount, long startTimeMs) {
        super(looper);
        this.loader = loader;
        this.loadable = loadable;
        this.callback = callback;
        this.defaultMinRetryCount = defaultMinRetryCount;
        this.startTimeMs = startTimeMs;
    }

    public void start() {
        start(0);
    }

    private void start(long delayMs) {
        loader.secondary = this;
        // A zero or negative delay executes at once; otherwise MSG_START later reaches
        // handleMessage, which calls execute.
        if (delayMs > 0) {
            sendEmptyMessageDelayed(MSG_START, delayMs);
        } else {
            execute();
        }
    }

    private void execute() {
        // Clears the previous error before each attempt, retries included.
        currentError = null;
        ((ReleasableExecutor) loader.primary).execute(this);
    }

    /** When released, the callback hears of the cancel now and of nothing afterwards. */
    public void cancel(boolean released) {
        this.released = released;
        currentError = null;
        // A pending MSG_START means the task is waiting between retries with nothing running, so
        // removing the message is enough. Unless the task is released, MSG_FINISH is still sent so
        // that handleMessage reports the cancel.
        if (hasMessages(MSG_START)) {
            // Waiting for a delayed retry, not running.
            canceled = true;
            removeMessages(MSG_START);
            if (!released) {
                sendEmptyMessage(MSG_FINISH);
            }
        } else {
            // Otherwise the load may be running. Under the lock, so run cannot change
            // executorThread in the meantime, this marks the task canceled, asks the loadable to
            // stop and interrupts its thread. If run has not begun yet, it sees canceled and skips
            // the load.
            synchronized (this) {
                canceled = true;
                loadable.cancelLoad();
                if (executorThread != null) {
                    executorThread.interrupt();
                }
            }
        }
        // A released task reports the cancel at once with released true and drops its callback;
        // run and handleMessage both check released and stay silent from then on.
        if (released) {
            loader.secondary = null;
            long nowMs = SystemClock.elapsedRealtime();
            callback.onLoadCanceled(loadable, nowMs, nowMs - startTimeMs, true);
            callback = null;
        }
    }

    @Override
    public void run() {
        boolean shouldLoad;
        synchronized (this) {
            // Reading canceled and setting executorThread in one locked step means a cancel either
            // lands first, so the load is skipped, or finds the thread to interrupt.
            shouldLoad = !canceled;
            executorThread = Thread.currentThread();
        }
        Message result;
        try {
            if (shouldLoad) {
                loadable.load();
            }
            // A skipped load still posts MSG_FINISH, and handleMessage reports it as a cancel
            // because canceled is set.
            result = obtainMessage(MSG_FINISH);
        } catch (IOException e) {
            result = obtainMessage(MSG_IO_EXCEPTION, e);
        } catch (RuntimeException e) {
            // Runtime failures are wrapped so that every failure reaches the callback as an
            // IOException.
            result = obtainMessage(MSG_IO_EXCEPTION, new IOException(e));
        } finally {
            synchronized (this) {
                executorThread = null;
                // Clears an interrupt from cancel so it does not reach the next task.
                Thread.interrupted();
            }
        }
        if (!released) {
            result.sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (released) {
            return;
        }
        if (msg.what == MSG_START) {
            execute();
            return;
        }
        // Every end message frees the loader's current slot before the callback runs, so a retry's
        // start can claim it again.
        loader.secondary = null;
        long nowMs = SystemClock.elapsedRealtime();
        long durationMs = nowMs - startTimeMs;
        // canceled takes precedence over the message kind, so a load that finished or failed after
        // cancel is reported as cancelled.
        if (canceled) {
            callback.onLoadCanceled(loadable, nowMs, durationMs, false);
        } else if (msg.what == MSG_FINISH) {
            callback.onLoadCompleted(loadable, nowMs, durationMs);
        } else {
            currentError = (IOException) msg.obj;
            errorCount++;
            RetryAction action = callback.onLoadError(loadable, nowMs, durationMs, currentError, errorCount);
            // Type 3 records the error on the loader and stops, type 2 stops without a retry, and
            // any other type retries.
            if (action.type == 3) {
                loader.tertiary = currentError;
            } else if (action.type != 2) {
                // Resetting the count to 1 brings the default delay back to 0 ms. Example without
                // a reset: at the third error the delay is min((3-1)*1000, 5000) = 2000 ms, and at
                // the seventh it is 5000 ms. Any retryDelayMs other than TIME_UNSET overrides
                // this.
                if (action.resetErrorCount) {
                    errorCount = 1;
                }
                // Default back-off: 0 s, 1 s, 2 s ... at most 5 s.
                start(action.retryDelayMs != MediaUtil.TIME_UNSET ? action.retryDelayMs : Math.min((errorCount - 1) * 1000L, 5000L));
            }
        }
    }
}
