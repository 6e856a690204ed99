package unnamed;

/** Descriptive metadata of a media entry; EMPTY has none. */
public final class EntryMetadata {
    public static final EntryMetadata EMPTY = new EntryMetadata();
}
