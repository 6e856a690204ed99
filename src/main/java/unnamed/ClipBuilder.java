package unnamed;

/** Clipping bounds of a media item in microseconds; an end of Long.MIN_VALUE means the end of the source. */
public final class ClipBuilder {
    public long startUs;
    public long endUs = MediaUtil.TIME_END_OF_SOURCE;
}
