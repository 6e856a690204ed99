/*
 * Holds an active flag, fixed when built, and a growing list of handler adapters.
 */
package unnamed;

import java.util.ArrayList;

public final class PendingState {
   public final boolean active;
   public final ArrayList<HandlerAdapter> handlers = new ArrayList<>();

   public PendingState(boolean active) {
      this.active = active;
   }
}
