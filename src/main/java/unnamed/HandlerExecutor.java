package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs tasks on a Handler's thread (kind 0: posted in order). */
public final class HandlerExecutor implements Executor {
    public final int kind;
    private final Handler handler;

    public HandlerExecutor(Handler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
