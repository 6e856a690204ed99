package unnamed;

/** Marks that PluginDispatcher kind 2 was built without a context. */
public final class NoContext {
    public static final NoContext INSTANCE = new NoContext();

    private NoContext() {
    }
}
