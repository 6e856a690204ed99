/*
 * Copies a video profile's media type and bitrate into an EncoderConfig.
 */
package unnamed;

/** Builds encoder configs. */
public final class EncoderConfigs {
    public static EncoderConfig toConfig(VideoProfile profile) {
        return new EncoderConfig(profile.mediaType, profile.bitrate);
    }
}
