package unnamed;

/** Work on a camera state, chosen by kind; kind 3 opens the camera, which makes the state ready. */
public final class CameraTask implements Runnable {
    public final CameraState state;
    public final int kind;

    public CameraTask(CameraState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                state.ready = true;
                return;
            default:
                throw new IllegalStateException("Unknown camera task kind " + kind);
        }
    }
}
