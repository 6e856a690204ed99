/*
 * A failed check throws IllegalStateException or IllegalArgumentException carrying the given
 * message. checkNotNull takes its reference first, returns it so it can be used inline, and throws
 * NullPointerException through Objects.requireNonNull.
 */
package unnamed;

/** Checks that take their message first. */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T checkNotNull(T reference, String message) {
        return java.util.Objects.requireNonNull(reference, message);
    }
}
