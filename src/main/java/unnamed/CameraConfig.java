package unnamed;

/** The configuration a camera was opened with (only passed along here). */
public final class CameraConfig {
}
