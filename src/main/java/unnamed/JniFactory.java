package unnamed;

/** The default injector's factory of the engine's JNI bridge (kind 8); the injector only holds it. */
public final class JniFactory {
    public final int kind;

    public JniFactory(int kind) {
        this.kind = kind;
    }
}
