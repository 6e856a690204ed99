package unnamed;

import android.util.Log;

/** Argument and state checks that throw on failure, and debug logging. */
public class Checks {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** The message is a format with one %s, filled with arg only when the check fails. */
    public static void checkArgument(boolean expression, String format, Object arg) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(format, arg));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static boolean isDebugEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
