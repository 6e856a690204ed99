package unnamed;

/** The clipping a media entry keeps: microsecond bounds, end Long.MIN_VALUE for the end of the source. */
public final class ClipProperties {
    public final long startUs;
    public final long endUs;

    public ClipProperties(ClipBuilder builder) {
        startUs = builder.startUs;
        endUs = builder.endUs;
    }
}
