package unnamed;

/** The node that processes captured images; kind 0 is the still-capture one. */
public final class ProcessingNode {
    public final int kind;
    public Quirks quirks;
    public boolean hasJpegQuirk;

    public ProcessingNode(int kind) {
        this.kind = kind;
    }
}
