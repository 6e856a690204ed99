package unnamed;

import com.google.common.collect.ImmutableList;

/** Bitmaps drawn over every video frame, each at its placement. */
public final class OverlayEffect {
    public final ImmutableList<BitmapOverlay> overlays;

    public OverlayEffect(ImmutableList<BitmapOverlay> overlays) {
        this.overlays = overlays;
    }
}
