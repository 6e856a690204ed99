package unnamed;

import android.opengl.Matrix;

public final class OverlayMatrixProvider {
   // Set before getTransformationMatrix.
   public SizeInfo backgroundSize;

   public float[] getTransformationMatrix(SizeInfo overlaySize, OverlayFrame.Settings settings) {
      Checks.checkState(backgroundSize != null);
      float[] matrix = SharedUtils.createIdentityMatrix();
      // Last step first: anchor to origin, to pixels, turn (no skew), to background units, to placement.
      Matrix.translateM(matrix, 0, settings.placement.first, settings.placement.second, 0);
      Matrix.scaleM(matrix, 0, 2f / backgroundSize.width, 2f / backgroundSize.height, 1);
      Matrix.rotateM(matrix, 0, settings.rotationDegrees, 0, 0, 1);
      Matrix.scaleM(matrix, 0, overlaySize.width / 2f, overlaySize.height / 2f, 1);
      Matrix.translateM(matrix, 0, -settings.anchor.first, -settings.anchor.second, 0);
      return matrix;
   }
}
