/*
 * Reads entry index from the MetadataList in repo.first, along with the codepoints of that entry.
 */
package unnamed;

public final class GlyphInfo {
   public final PluginDispatcher repo;
   public final int index;

   public GlyphInfo(PluginDispatcher repo, int index) {
      this.repo = repo;
      this.index = index;
   }

   public MetadataList item() {
      MetadataList list = (MetadataList) repo.first;
      int element = list.vectorElement(6, index);
      // The vector slot holds a relative offset, so the entry starts at the slot's position plus
      // the int stored there.
      return new MetadataList(list.buffer, element + list.buffer.getInt(element));
   }

   public int codepointAt(int position) {
      MetadataList item = item();
      return item.buffer.getInt(item.vectorElement(16, position));
   }
}
