package unnamed;

/** Whether the camera is open and ready for a capture session. */
public final class CameraState {
    public boolean ready;
}
