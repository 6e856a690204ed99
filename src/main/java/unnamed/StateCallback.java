package unnamed;

/** Queued by startRecording: kind 0 from IDLING starts the pending take, kind 1 from ERROR clears the failure first. */
public final class StateCallback implements Runnable {
    public final RecorderImpl recorder;
    public final int kind;

    public StateCallback(RecorderImpl recorder, int kind) {
        this.recorder = recorder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            synchronized (recorder.lock) {
                recorder.errorCause = null;
            }
        }
        recorder.startPending();
    }
}
