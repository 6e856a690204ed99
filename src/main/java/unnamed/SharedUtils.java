/*
 * GL helpers for the thread that holds the current GL context. A caller focuses a framebuffer and
 * then clears it. Each step ends with checkGlError, which turns a pending GL error into
 * FrameProcessingException.
 */
package unnamed;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

public final class SharedUtils {
   /** Normalized device space corners as (x, y, z, w), in triangle-strip order. */
   public static float[] normalizedCoordinateBounds() {
      // Four vertices of four floats each, with z 0 and w 1, covering the whole viewport.
      return new float[] {-1, -1, 0, 1, 1, -1, 0, 1, -1, 1, 0, 1, 1, 1, 0, 1};
   }

   public static float[] createIdentityMatrix() {
      float[] matrix = new float[16];
      Matrix.setIdentityM(matrix, 0);
      return matrix;
   }

   public static void focusFramebuffer(int fboId, int width, int height) throws FrameProcessingException {
      glBindFramebuffer(GL_FRAMEBUFFER, fboId);
      glViewport(0, 0, width, height);
      // Reports any error raised by the bind or viewport call.
      checkGlError();
   }

   public static void clearFocusedBuffers() throws FrameProcessingException {
      // Transparent black, with depth 1 as the farthest value.
      glClearColor(0, 0, 0, 0);
      glClearDepthf(1);
      glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
      checkGlError();
   }

   public static void checkGlError() throws FrameProcessingException {
      int error = glGetError();
      if (error != GL_NO_ERROR) {
         // Example: error 1280 is reported as "glError 0x500".
         throw new FrameProcessingException("glError 0x" + Integer.toHexString(error));
      }
   }

   public static void throwUninitialized(String name) {
      // Kotlin helper that throws for a lateinit property read before it was set; name is the
      // property's name.
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name);
   }
}
