package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Thread checks and the shared executors of the capture pipeline. */
public final class CoreUtils {
    private static ExecutorService io;

    public static void checkMainThread() {
        Preconditions.checkState("Not in application's main thread", Looper.myLooper() == Looper.getMainLooper());
    }

    public static synchronized Executor ioExecutor() {
        if (io == null) {
            io = Executors.newCachedThreadPool();
        }
        return io;
    }

    /** Posts each task to the main looper. */
    public static Executor mainThreadExecutor() {
        return new HandlerExecutor(new Handler(Looper.getMainLooper()), 0);
    }
}
