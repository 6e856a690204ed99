/*
 * Signals that a codec could not be created, carrying the underlying cause.
 */
package unnamed;

public final class CodecCreationException extends MediaException {
    public CodecCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
