package unnamed;

/** Clipping bounds built from a ClipBuilder. */
public final class ClipSettings {
    public final long startUs;
    public final long endUs;

    public ClipSettings(ClipBuilder builder) {
        startUs = builder.startUs;
        endUs = builder.endUs;
    }

    /** A builder holding these bounds again. */
    public ClipBuilder rebuild() {
        ClipBuilder builder = new ClipBuilder();
        builder.startUs = startUs;
        builder.endUs = endUs;
        return builder;
    }
}
