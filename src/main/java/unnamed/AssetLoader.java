package unnamed;

/** Reads one entry's media for an export. */
public interface AssetLoader {
}
