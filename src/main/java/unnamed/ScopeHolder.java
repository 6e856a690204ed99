/*
 * Builds a context map that holds the given job under Defaults.JOB_KEY. context() returns that
 * same mutable map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ScopeHolder {
   private final HashMap<Object, Object> context = new HashMap<>();

   public ScopeHolder(JobState job) {
      context.put(Defaults.JOB_KEY, job);
   }

   public Map<Object, Object> context() {
      return context;
   }
}
