package unnamed;

/** Option name of a CaptureConfig. */
public final class UseCaseConfigKeys {
    public static final String CAPTURE_OPTION_UNPACKER = "camerax.core.useCase.captureConfigUnpacker";

    private UseCaseConfigKeys() {
    }
}
