/*
 * Offers only end, which closes the calling thread's innermost open trace section.
 */
package unnamed;

import android.os.Trace;

/** System trace sections. */
public final class Tracer {
    private Tracer() {
    }

    public static void end() {
        Trace.endSection();
    }
}
