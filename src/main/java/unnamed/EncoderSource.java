package unnamed;

import android.media.metrics.LogSessionId;

public interface EncoderSource {
    CodecWrapper createVideoEncoder(TrackFormat format, LogSessionId logSessionId) throws CodecCreationException;

    CodecWrapper createAudioEncoder(TrackFormat format, LogSessionId logSessionId) throws CodecCreationException;

    /** Whether audio must be re-encoded even when it could be copied. */
    boolean audioNeedsEncoding();

    boolean videoNeedsEncoding();
}
