package unnamed;

/** Ends the recorder's take (keeping its file), stops its queue and answers null. */
public final class DisposeTask implements Runnable {
    private final RecorderHolder recorder;
    private final CallResult result;

    public DisposeTask(RecorderHolder recorder, CallResult result) {
        this.recorder = recorder;
        this.result = result;
    }

    @Override
    public void run() {
        new CompletionTask(() -> {
            recorder.dispose();
            return null;
        }, result, recorder, 7).run();
    }
}
