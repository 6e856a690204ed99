/*
 * Passes Trace.isEnabled through and cuts a name to 127 characters, so a 200-character name keeps
 * its first 127.
 */
package unnamed;

import android.os.Trace;

public final class TraceUtil {
   public static boolean isEnabled() {
      return Trace.isEnabled();
   }

   public static String truncateName(String name) {
      return name.length() <= 127 ? name : name.substring(0, 127);
   }
}
