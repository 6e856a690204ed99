package unnamed;

/** An edge between pipeline nodes: what is accepted goes to the listener. */
public final class EdgeSlot {
    public NodeConsumer listener;

    public void accept(Object value) {
        listener.accept(value);
    }
}
