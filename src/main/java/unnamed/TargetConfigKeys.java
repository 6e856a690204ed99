package unnamed;

/** Option name of a CaptureConfig. */
public final class TargetConfigKeys {
    public static final String TARGET_NAME = "camerax.core.target.name";

    private TargetConfigKeys() {
    }
}
