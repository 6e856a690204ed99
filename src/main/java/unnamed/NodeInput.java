package unnamed;

import android.util.Size;

/** The input edge of the capture node: what it captures and where requests and errors come in. */
public final class NodeInput {
    public final int outputFormat;
    public final EdgeSlot requestEdge;
    public final EdgeSlot errorEdge;
    public FixedSurface surface;
    public FixedSurface postviewSurface;

    public NodeInput(Size size, int inputFormat, int outputFormat, boolean postview, EdgeSlot requestEdge,
            EdgeSlot errorEdge) {
        this.outputFormat = outputFormat;
        this.requestEdge = requestEdge;
        this.errorEdge = errorEdge;
    }
}
