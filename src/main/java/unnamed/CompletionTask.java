package unnamed;

import android.util.Log;

import java.util.concurrent.Callable;

/** Runs a recorder action on its queue and answers the reply with the action's value or failure (kind 7). */
public final class CompletionTask implements Runnable {
    public final int kind;
    private final Callable<?> action;
    private final CallResult reply;
    private final RecorderHolder recorder;

    public CompletionTask(Callable<?> action, CallResult reply, RecorderHolder recorder, int kind) {
        this.action = action;
        this.reply = reply;
        this.recorder = recorder;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            reply.success(action.call());
        } catch (Exception e) {
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            Log.w("Recorder", "Recorder " + recorder.recorderId + ": " + message);
            reply.error("record", message, null);
        }
    }
}
