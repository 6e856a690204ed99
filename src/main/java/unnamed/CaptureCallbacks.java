package unnamed;

/** The capture node's own progress callback. */
public final class CaptureCallbacks implements CaptureCallback {
}
