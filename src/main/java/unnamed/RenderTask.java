/*
 * Polls progress and reschedules itself. Each run asks the session for a progress state and
 * reports the holder's percentage when the state is 2. It then posts itself again on the
 * renderer's handler after the poll interval unless the state is 0. emitProgress sends the result
 * to the renderer's Kotlin callback as a map event.
 */
package unnamed;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Polls the export's progress on the renderer's handler and emits it until the export ends. */
public final class RenderTask implements Runnable {
    private static final long POLL_INTERVAL_MS = 200L;

    public final TransformerSession session;
    public final ProgressHolder holder;
    public final PluginDispatcher renderer;

    public RenderTask(TransformerSession session, ProgressHolder holder, PluginDispatcher renderer) {
        this.session = session;
        this.holder = holder;
        this.renderer = renderer;
    }

    @Override
    public void run() {
        int state = session.progressState(holder);
        if (state == 2) {
            emitProgress(renderer, holder.progress);
        }
        // Every state except 0 keeps polling, including states that emit nothing.
        if (state != 0) {
            ((Handler) renderer.third).postDelayed(this, POLL_INTERVAL_MS);
        }
    }

    /** Emits {"type": "renderProgress", "progress": 0..1} through the renderer's listener. */
    static void emitProgress(PluginDispatcher renderer, int percent) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", "renderProgress");
        // Example: percent 45 becomes 0.45. Dividing by 100.0 keeps the division in floating
        // point.
        event.put("progress", percent / 100.0);
        ((Function1<Map<?, ?>, Unit>) renderer.first).invoke(event);
    }
}
