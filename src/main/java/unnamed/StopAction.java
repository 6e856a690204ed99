package unnamed;

import java.util.concurrent.Callable;

/** Ends the take: kind 0 (stop) answers its file's path, kind 1 (cancel) deletes the file and answers null. */
public final class StopAction implements Callable<Object> {
    public final int kind;
    private final RecorderHolder recorder;

    public StopAction(RecorderHolder recorder, int kind) {
        this.recorder = recorder;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        return recorder.stop(kind == 1);
    }
}
