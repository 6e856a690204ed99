package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Hands replies computed on the recorder's threads to the wrapped result on the main thread. */
public final class MainThreadResult implements CallResult {
    private final CallResult result;
    private final Handler main = new Handler(Looper.getMainLooper());

    public MainThreadResult(CallResult result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        main.post(() -> result.success(value));
    }

    @Override
    public void error(String code, String message, Object details) {
        main.post(() -> result.error(code, message, details));
    }

    @Override
    public void notImplemented() {
        main.post(result::notImplemented);
    }
}
