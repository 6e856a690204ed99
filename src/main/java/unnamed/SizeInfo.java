/*
 * Immutable width and height pair, with no range checks.
 */
package unnamed;

public final class SizeInfo {
   public final int width, height;

   public SizeInfo(int width, int height) {
      this.width = width;
      this.height = height;
   }
}
