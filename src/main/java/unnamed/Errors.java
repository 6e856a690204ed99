package unnamed;

/**
 * Throw helpers: each method throws the exception its name says. An instance is also used as a
 * marker in the slot that enables logging.
 */
public final class Errors {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void unsupported() {
        throw new UnsupportedOperationException();
    }

    /** Throws NullPointerException whose message is the prefix followed by the name. */
    public static void prefixedError(String name, String prefix) {
        throw new NullPointerException(prefix + name);
    }
}
