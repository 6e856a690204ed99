package unnamed;

import android.net.Uri;

import java.util.List;

/** Where a media item's data is read from, with what its loading may need. */
public final class LocalSource {
    public final Uri uri;
    public final String mimeType;
    public final Object drmConfig;
    public final List streamKeys;
    public final List subtitleConfigs;
    public final Object tag;
    /** How long a still image is shown; TIME_UNSET for other media. */
    public final long imageDurationMs;

    public LocalSource(Uri uri, String mimeType, Object drmConfig, List streamKeys, List subtitleConfigs, Object tag,
            long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drmConfig = drmConfig;
        this.streamKeys = streamKeys;
        this.subtitleConfigs = subtitleConfigs;
        this.tag = tag;
        this.imageDurationMs = imageDurationMs;
    }
}
