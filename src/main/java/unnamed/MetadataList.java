package unnamed;

import java.nio.ByteBuffer;

/** A FlatBuffers table (little-endian) at position: the emoji metadata list or an item. */
public final class MetadataList {
   public final ByteBuffer buffer;
   public final int position;

   public MetadataList(ByteBuffer buffer, int position) {
      this.buffer = buffer;
      this.position = position;
   }

   /** The field's offset from position; 0 if absent. */
   public int fieldOffset(int vtableOffset) {
      int vtable = position - buffer.getInt(position);
      return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
   }

   public int vectorElement(int vtableOffset, int index) {
      int vector = fieldOffset(vtableOffset) + position;
      return vector + buffer.getInt(vector) + 4 + index * 4;
   }
}
