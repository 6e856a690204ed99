package unnamed;

import android.graphics.Bitmap;

/** One overlay: the bitmap drawn at its own pixel size, and where it goes in the frame. */
public final class BitmapOverlay {
    public final Bitmap bitmap;
    public final OverlayPlacement placement;

    public BitmapOverlay(Bitmap bitmap, OverlayPlacement placement) {
        this.bitmap = bitmap;
        this.placement = placement;
    }
}
