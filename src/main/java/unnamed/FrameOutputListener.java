/*
 * Output callbacks: each frame with its timestamp, and the stream's end.
 */
package unnamed;

public interface FrameOutputListener {
   void onOutputFrameAvailable(TextureInfo texture, long presentationTimeUs);

   void onCurrentOutputStreamEnded();
}
