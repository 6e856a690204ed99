/*
 * Holds one MediaFormat for an output, fixed when the object is built.
 */
package unnamed;

import android.media.MediaFormat;

public final class OutputConfig {
    public final MediaFormat format;

    public OutputConfig(MediaFormat format) {
        this.format = format;
    }
}
