/*
 * Callbacks for a completed scope and for an undelivered message, each given its cause.
 */
package unnamed;

public interface ScopeOwner {
   void onComplete(Throwable cause);

   void onUndelivered(Object message, Throwable cause);
}
