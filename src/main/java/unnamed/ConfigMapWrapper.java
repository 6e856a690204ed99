package unnamed;

/** Wraps a platform configuration object; kind 8 wraps a camera's StreamConfigurationMap. */
public final class ConfigMapWrapper {
    public final int kind;
    public final Object inner;

    public ConfigMapWrapper(int kind, Object inner) {
        this.kind = kind;
        this.inner = inner;
    }
}
