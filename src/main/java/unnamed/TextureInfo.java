/*
 * Records texId, fboId, width and height exactly as passed, and they cannot change afterwards.
 */
package unnamed;

public final class TextureInfo {
   public final int texId, fboId, width, height;

   public TextureInfo(int texId, int fboId, int width, int height) {
      this.texId = texId;
      this.fboId = fboId;
      this.width = width;
      this.height = height;
   }
}
