package unnamed;

/** Shared default values, and the small roles merged under this name (chosen by kind). */
public final class Defaults {
    public final int kind;

    public Defaults(int kind) {
        this.kind = kind;
    }
}
