/*
 * Holds a reference to a RecyclerView and has no behaviour of its own.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerCallback {
   public final RecyclerView recyclerView;

   public RecyclerCallback(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
   }
}
