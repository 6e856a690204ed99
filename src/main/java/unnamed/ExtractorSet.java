package unnamed;

/** The default choice of container extractors for a media source. */
public final class ExtractorSet {
}
