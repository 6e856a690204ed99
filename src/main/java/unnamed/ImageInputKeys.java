package unnamed;

/** Option name of a CaptureConfig. */
public final class ImageInputKeys {
    public static final String INPUT_FORMAT = "camerax.core.imageInput.inputFormat";
}
