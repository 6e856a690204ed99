/*
 * Input callbacks: room for a frame, a processed frame, and a flush.
 */
package unnamed;

public interface FrameInputListener {
   void onReadyToAcceptInputFrame();

   void onInputFrameProcessed(TextureInfo texture);

   void onFlush();
}
