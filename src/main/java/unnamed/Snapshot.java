/*
 * Holds a shallow copy of the given map, so later changes to the source map do not show here.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class Snapshot {
   public final Map<Object, Object> values;

   public Snapshot(Map<Object, Object> values) {
      this.values = new HashMap<>(values);
   }
}
