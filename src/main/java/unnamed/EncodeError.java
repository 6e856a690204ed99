/*
 * A checked encoding error that keeps the message and its underlying cause.
 */
package unnamed;

public final class EncodeError extends Exception {
    public EncodeError(String message, Throwable cause) {
        super(message, cause);
    }
}
