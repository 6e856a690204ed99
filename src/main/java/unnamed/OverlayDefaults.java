package unnamed;

import android.util.Pair;

/** Default overlay points in normalized device coordinates. */
public final class OverlayDefaults {
    /** The middle of the overlay (or frame). */
    public static final Pair<Float, Float> CENTER = Pair.create(0.0f, 0.0f);

    private OverlayDefaults() {
    }
}
