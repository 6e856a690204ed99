package unnamed;

/** Hands what an edge carries to the capture node: mode 0/1 a request, 2 an error, 3 an image. */
public final class NodeConsumer {
    public final MultiNode node;
    public final int mode;

    public NodeConsumer(MultiNode node, int mode) {
        this.node = node;
        this.mode = mode;
    }

    public void accept(Object value) {
        node.onCaptureEvent(mode, value);
    }
}
