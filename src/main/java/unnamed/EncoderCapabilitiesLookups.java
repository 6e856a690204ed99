/*
 * Scans the regular codec list for an encoder whose supported types match the config's MIME type,
 * ignoring case, and wraps that type's video capabilities. The first match that has video
 * capabilities wins; if none does, the lookup returns null.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Range;

/** Capability lookups over the device's codecs. */
public final class EncoderCapabilitiesLookups {
    /** The video capabilities of the first encoder of the device for the config's MIME type. */
    public static final CapabilitiesLookup DEFAULT = config -> {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Decoders are skipped, since only encoding limits matter here.
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(config.mimeType)) {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    // A matching type without video capabilities is passed over and the search
                    // goes on.
                    if (video != null) {
                        return new EncoderCapabilities() {
                            public boolean isSizeSupported(int width, int height) {
                                return video.isSizeSupported(width, height);
                            }

                            public Range<Integer> getBitrateRange() {
                                return video.getBitrateRange();
                            }
                        };
                    }
                }
            }
        }
        // Null means no encoder on the device offers video capabilities for this MIME type, so
        // callers must handle it.
        return null;
    };
}
