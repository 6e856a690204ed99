/*
 * Holds a single length count, stored exactly as the constructor receives it.
 */
package unnamed;

public final class TrackGroupInfo {
   public final int length;

   public TrackGroupInfo(int length) {
      this.length = length;
   }
}
