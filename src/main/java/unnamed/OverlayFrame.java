/*
 * Pairs an overlay texture with its placement settings. OverlayMatrixProvider reads Settings to
 * build the overlay's transformation matrix. Frame is a mutable holder whose texture the
 * constructor sets.
 */
package unnamed;

import android.util.Pair;

public final class OverlayFrame {
   public final Frame frame = new Frame();
   public final Settings settings;

   public OverlayFrame(TextureInfo texture, Settings settings) {
      frame.texture = texture;
      this.settings = settings;
   }

   public static final class Frame {
      public TextureInfo texture;
   }

   /** The anchor (in the overlay's [-1, 1]) goes to placement (background's [-1, 1]); degrees counter-clockwise. */
   public static final class Settings {
      public final Pair<Float, Float> placement, anchor;
      public final float rotationDegrees;

      public Settings(Pair<Float, Float> placement, Pair<Float, Float> anchor, float rotationDegrees) {
         this.placement = placement;
         this.anchor = anchor;
         this.rotationDegrees = rotationDegrees;
      }
   }
}
