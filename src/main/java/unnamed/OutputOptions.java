package unnamed;

/** Options for one parse call; the bitmap subtitle parser needs none of its own. */
public final class OutputOptions {
}
