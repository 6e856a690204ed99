/*
 * A callback for one operation's outcome: success with a result, or an error with details and a
 * message.
 */
package unnamed;

public interface OperationResult {
   void success(Object result);

   void error(Object details, String message);
}
