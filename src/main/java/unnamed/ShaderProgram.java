/*
 * Frame stage contract: queue input textures with timestamps, release output textures, signal end
 * of input, and flush.
 */
package unnamed;

public interface ShaderProgram {
   void queueInputFrame(GlObjectsSource glObjects, TextureInfo texture, long presentationTimeUs);

   void releaseOutputFrame(TextureInfo texture);

   void signalEndOfCurrentInputStream();

   void flush();
}
