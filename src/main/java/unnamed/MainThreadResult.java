package unnamed;

import java.util.concurrent.Executor;

/** Hands replies computed on the recorder's threads to the wrapped result on the main thread. */
public final class MainThreadResult implements CallResult {
    private final CallResult result;
    private final Executor main = CoreUtils.mainThreadExecutor();

    public MainThreadResult(CallResult result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        main.execute(() -> result.success(value));
    }

    @Override
    public void error(String code, String message, Object details) {
        main.execute(() -> result.error(code, message, details));
    }

    @Override
    public void notImplemented() {
        main.execute(result::notImplemented);
    }
}
