/*
 * Returns an array of candidate extractors for a URI and a map.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public interface ExtractorFactory {
    MediaExtractor[] createExtractors(Uri uri, Map map);
}
