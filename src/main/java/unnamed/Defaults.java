package unnamed;

/** Shared default values, and the small roles merged under this name (chosen by kind). */
public final class Defaults {
    /** Kind 30: the default audio mixer factory of a render Composition. */
    public static final Defaults MIXER_FACTORY = new Defaults(30);
    /** Kind 27: the key of a scope's job in ScopeHolder.context(). */
    public static final Defaults JOB_KEY = new Defaults(27);
    /** Kind 2: the defaults PluginDispatcher kind 2 falls back on (its third). */
    public static final Defaults FALLBACK = new Defaults(2);

    public final int kind;

    // Kind 23: the engine loader's defaults, PluginDispatcher kind 24's third; it holds only its kind.
    public Defaults(int kind) {
        this.kind = kind;
    }
}
