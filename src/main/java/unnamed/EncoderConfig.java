package unnamed;

/** The encoder settings a video profile asks for. */
public final class EncoderConfig {
    public final String mimeType;
    public final int bitrate;

    public EncoderConfig(String mimeType, int bitrate) {
        this.mimeType = mimeType;
        this.bitrate = bitrate;
    }
}
