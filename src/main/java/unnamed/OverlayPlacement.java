package unnamed;

import android.util.Pair;

/**
 * Where an overlay is drawn. Points are normalized device coordinates (-1..1, y up): position is
 * the frame point the overlay's anchor is laid on, anchor the overlay's own point ((0, 0) is its
 * centre) and origin the overlay point it is rotated about.
 */
public final class OverlayPlacement {
    public final Pair<Float, Float> position;
    public final Pair<Float, Float> origin;
    public final Pair<Float, Float> anchor;
    /** Counter-clockwise. */
    public final float rotationDegrees;

    public OverlayPlacement(Pair<Float, Float> position, Pair<Float, Float> origin, Pair<Float, Float> anchor,
            float rotationDegrees) {
        this.position = position;
        this.origin = origin;
        this.anchor = anchor;
        this.rotationDegrees = rotationDegrees;
    }
}
