package unnamed;

/** Finds the engine library (kind 25: PluginDispatcher kind 24's second, read by getPath). */
public final class LibraryResolver {
    public final int kind;

    public LibraryResolver(int kind) {
        this.kind = kind;
    }
}
