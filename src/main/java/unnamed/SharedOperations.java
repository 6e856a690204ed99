package unnamed;

/** Small operations merged under one name, chosen by kind. */
public final class SharedOperations {
    public final int kind;

    public SharedOperations(int kind) {
        this.kind = kind;
    }

    public Enum<?> algorithm; // kind 30: a KeyAlgorithm's or KeyCipherAlgorithm's factory

    public SharedOperations(int kind, Enum<?> algorithm) {
        this.kind = kind;
        this.algorithm = algorithm;
    }

    public StorageCipher create(android.content.Context context, StorageOptions options) {
        return new StorageCipher(algorithm, context, options);
    }

    /** Applies this operation to target. */
    public void accept(Object target) {
        switch (kind) {
            case 13: // releases a loader's executor (ReleasableExecutor.releaser)
                ((java.util.concurrent.ExecutorService) target).shutdown();
                return;
            default:
                throw new IllegalStateException("Unknown operation kind " + kind);
        }
    }
}
