/*
 * Wraps one recorder call as a Callable, with kind choosing the call; pause and resume return
 * null, and the others return the holder's answer.
 */
package unnamed;

import java.util.concurrent.Callable;

/** One recorder call answered from its state: 0 resume, 1 isRecording, 2 isPaused, 3 getAmplitude, 4 pause. */
public final class RecorderQuery implements Callable<Object> {
    public final int kind;
    private final RecorderHolder recorder;

    public RecorderQuery(RecorderHolder recorder, int kind) {
        this.recorder = recorder;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0:
                recorder.resume();
                return null;
            case 1:
                return recorder.isRecording();
            case 2:
                return recorder.isPaused();
            case 3:
                return recorder.amplitude();
            case 4:
                recorder.pause();
                return null;
            default:
                // Any kind outside 0 to 4 throws instead of returning null.
                throw new IllegalArgumentException("Unknown recorder query " + kind);
        }
    }
}
