package unnamed;

import android.util.Range;

/** What a video encoder supports. */
public interface EncoderCapabilities {
    boolean isSizeSupported(int width, int height);

    Range<Integer> getBitrateRange();
}
