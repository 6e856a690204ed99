package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Media helpers shared by the players, parsers and composition code. */
public final class MediaUtil {
    /** Marks an unset time. */
    public static final long TIME_UNSET = -9223372036854775807L;
    /** Marks the end of the source. */
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    private MediaUtil() {
    }

    /** A handler on the given looper, else this thread's, else the main looper. */
    public static Handler createHandler(Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper();
        }
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        return new Handler(looper);
    }

    public static int constrain(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Milliseconds to microseconds; the unset and end-of-source markers are kept as they are. */
    public static long msToUs(long timeMs) {
        if (timeMs == TIME_UNSET || timeMs == TIME_END_OF_SOURCE) {
            return timeMs;
        }
        return timeMs * 1000;
    }
}
