package unnamed;

/** Opens and closes the stream of an event channel. */
public interface StreamHandler {
    void listen(EventSink events);

    void onCancel();
}
