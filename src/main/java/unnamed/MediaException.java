/*
 * Base checked exception for media failures, carrying a message, a cause or both.
 */
package unnamed;

public abstract class MediaException extends Exception {
    public MediaException(String str) {
        super(str);
    }

    public MediaException(String str, Throwable th) {
        super(str, th);
    }

    public MediaException(Throwable th) {
        super(th);
    }
}
