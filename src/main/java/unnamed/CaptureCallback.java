package unnamed;

/** A listener for capture progress of the camera (marker: the camera side calls its implementations). */
public interface CaptureCallback {
}
