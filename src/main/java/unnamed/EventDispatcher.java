package unnamed;

import android.os.Handler;

/** Posts a renderer's events to its listener on handler (no events without a handler). */
public final class EventDispatcher {
    public final Handler handler;
    public final PlaybackListener listener;

    public EventDispatcher(Handler handler, PlaybackListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
