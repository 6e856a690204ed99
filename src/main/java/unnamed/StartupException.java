/*
 * Unchecked exception that carries another throwable as its cause.
 */
package unnamed;

public final class StartupException extends RuntimeException {
   public StartupException(Throwable cause) {
      super(cause);
   }
}
