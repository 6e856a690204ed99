package unnamed;

import android.graphics.ImageFormat;

import java.util.HashMap;
import java.util.Map;

/** The options of an image capture use case, keyed by option name (see the *Keys classes). */
public final class CaptureConfig {
    public static final String BUFFER_FORMAT = "camerax.core.imageCapture.bufferFormat";
    public static final String READER_PROVIDER = "camerax.core.imageCapture.imageReaderProxyProvider";
    public final Map<String, Object> options;

    public CaptureConfig(Map<String, Object> options) {
        this.options = new HashMap<>(options);
    }

    public Object retrieveOption(String key, Object valueIfMissing) {
        return options.containsKey(key) ? options.get(key) : valueIfMissing;
    }

    /** The camera's image format; JPEG when not set. */
    public int inputFormat() {
        return (Integer) retrieveOption(ImageInputKeys.INPUT_FORMAT, ImageFormat.JPEG);
    }
}
