/*
 * Creates video decoders that render to a Surface, and audio decoders; both throw
 * CodecCreationException on failure.
 */
package unnamed;

import android.media.metrics.LogSessionId;
import android.view.Surface;

public interface DecoderSource {
    CodecWrapper createVideoDecoder(TrackFormat format, Surface output, boolean secure, LogSessionId logSessionId) throws CodecCreationException;

    CodecWrapper createAudioDecoder(TrackFormat format, LogSessionId logSessionId) throws CodecCreationException;
}
