/*
 * Checked frame-processing error, built from either a message or a cause.
 */
package unnamed;

public final class FrameProcessingException extends Exception {
   public FrameProcessingException(String message) {
      super(message);
   }

   public FrameProcessingException(Throwable cause) {
      super(cause);
   }
}
