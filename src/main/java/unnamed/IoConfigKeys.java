package unnamed;

/** Option name of a CaptureConfig. */
public final class IoConfigKeys {
    public static final String IO_EXECUTOR = "camerax.core.io.ioExecutor";
}
