/*
 * Holds a Context and an ExtractorSet as final fields, set once by the constructor.
 */
package unnamed;

import android.content.Context;

public final class MediaSourceFactory {
    public final Context context;
    public final ExtractorSet extractors;

    public MediaSourceFactory(Context context, ExtractorSet extractors) {
        this.context = context;
        this.extractors = extractors;
    }
}
