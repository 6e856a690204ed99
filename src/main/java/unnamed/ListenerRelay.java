package unnamed;

import java.util.ArrayList;

/** The render listeners of one session, told of its end in the order they were added. */
public final class ListenerRelay {
    private final ArrayList<RenderListener> listeners = new ArrayList<>();

    public void addListener(RenderListener listener) {
        listeners.add(listener);
    }

    public void onCompleted() {
        for (RenderListener listener : listeners) {
            listener.onCompleted();
        }
    }

    public void onError(Exception error) {
        for (RenderListener listener : listeners) {
            listener.onError(error);
        }
    }

    /** The export was released before its end, at progress percent (-1 when unknown). */
    public void onProgress(int progress) {
        for (RenderListener listener : listeners) {
            listener.onCancelled(progress);
        }
    }
}
