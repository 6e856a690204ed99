/*
 * Keeps one flag per index in a BitSet seeded from a long, with bit 0 as index 0. insert and
 * remove move every later bit by one, and countOnesBefore counts the set bits below an index.
 */
package unnamed;

import java.util.BitSet;

/** A growable row of bits (set: hidden child) that shifts on insert and remove. */
public final class BitBucket {
   private final BitSet bits;

   public BitBucket(long initialBits) {
      bits = BitSet.valueOf(new long[] {initialBits});
   }

   public boolean get(int index) {
      return bits.get(index);
   }

   public void insert(int index, boolean value) {
      shift(index, index + 1);
      bits.set(index, value);
   }

   public void remove(int index) {
      shift(index + 1, index);
   }

   private void shift(int from, int to) {
      // Example for insert(2, true) on {1, 3}: shift(2, 3) moves bit 3 to 4, then bit 2 is set,
      // giving {1, 2, 4}. remove(1) on that moves bits 2 and 4 down to 1 and 3, dropping the old
      // bit 1.
      int end = Math.max(from, bits.length());
      BitSet moved = bits.get(from, end);
      bits.clear(Math.min(from, to), end);
      for (int i = moved.nextSetBit(0); i >= 0; i = moved.nextSetBit(i + 1)) {
         bits.set(to + i);
      }
   }

   public int countOnesBefore(int index) {
      return bits.get(0, index).cardinality();
   }

   @Override
   public String toString() {
      return bits.toString();
   }
}
