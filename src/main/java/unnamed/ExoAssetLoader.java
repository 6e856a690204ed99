/*
 * Gathers what loading one edited entry needs: the context, the entry, media source and decoder
 * factories, HDR mode, looper, listener, clock, track selector, log session id and load policy.
 * The constructor only stores these references; it checks nothing and starts no work, so null
 * arguments are kept just as given.
 */
package unnamed;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.os.Looper;

public final class ExoAssetLoader implements AssetLoader {
    public final Context context;
    public final EditedEntry entry;
    public final MediaSourceFactory sourceFactory;
    public final DecoderSource decoderFactory;
    public final int hdrMode;
    public final Looper looper;
    public final AssetListener listener;
    public final Clock clock;
    public final TrackSelector trackSelector;
    public final LogSessionId logSessionId;
    public final LoadPolicy loadPolicy;

    public ExoAssetLoader(Context context, EditedEntry entry, MediaSourceFactory sourceFactory, DecoderSource decoderFactory,
            int hdrMode, Looper looper, AssetListener listener, Clock clock, TrackSelector trackSelector,
            LogSessionId logSessionId, LoadPolicy loadPolicy) {
        this.context = context;
        this.entry = entry;
        this.sourceFactory = sourceFactory;
        this.decoderFactory = decoderFactory;
        this.hdrMode = hdrMode;
        this.looper = looper;
        this.listener = listener;
        this.clock = clock;
        this.trackSelector = trackSelector;
        this.logSessionId = logSessionId;
        this.loadPolicy = loadPolicy;
    }
}
