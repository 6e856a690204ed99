/*
 * A trie keyed by codepoint: put walks a glyph's codepoints from start through end, creating nodes
 * as needed, and stores the glyph at the last node.
 */
package unnamed;

import java.util.HashMap;

public final class GlyphTrie {
   public final HashMap<Integer, GlyphTrie> children;
   public GlyphInfo glyph;

   public GlyphTrie(int expectedChildren) {
      children = new HashMap<>(expectedChildren);
   }

   public void put(GlyphInfo glyph, int start, int end) {
      GlyphTrie node = children.computeIfAbsent(glyph.codepointAt(start), codepoint -> new GlyphTrie(1));
      // end is inclusive, so start == end still consumes one codepoint.
      if (end > start) {
         node.put(glyph, start + 1, end);
      } else {
         node.glyph = glyph;
      }
   }
}
