package unnamed;

import android.util.Log;

/** Logging under one tag for code that has no tag of its own. */
public final class Logger {
    private static final String TAG = "TokotoRecorder";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
