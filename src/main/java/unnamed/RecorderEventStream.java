package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** One event channel of a recorder (its state or its audio stream); events reach the sink on the main thread. */
public final class RecorderEventStream implements StreamHandler {
    private final MultiRoleHolder channel;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile EventSink sink;

    public RecorderEventStream(BinaryMessenger messenger, String name) {
        channel = new MultiRoleHolder(messenger, name);
        channel.registerListener(this);
    }

    @Override
    public void listen(EventSink events) {
        sink = events;
    }

    @Override
    public void onCancel() {
        sink = null;
    }

    /** Ends the stream for good and unregisters the channel (arguments as in onCancel: unused). */
    public void cancel(Object arguments) {
        EventSink current = sink;
        sink = null;
        if (current != null) {
            current.endOfStream();
        }
        channel.registerListener(null);
    }

    public void send(Object event) {
        post(sink -> sink.success(event));
    }

    public void sendError(String message) {
        post(sink -> sink.error("record", message, null));
    }

    private void post(Consumer<EventSink> event) {
        main.post(() -> {
            EventSink current = sink;
            if (current != null) {
                event.accept(current);
            }
        });
    }
}
