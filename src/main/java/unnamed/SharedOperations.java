package unnamed;

/** Small operations merged under one name, chosen by kind. */
public final class SharedOperations {
    public final int kind;

    public SharedOperations(int kind) {
        this.kind = kind;
    }
}
