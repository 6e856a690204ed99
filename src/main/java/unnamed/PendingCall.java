/*
 * Pairs a call with the result object that must answer it.
 */
package unnamed;

/** A secure-storage method call waiting for its answer. */
public final class PendingCall {
   public final CallInfo call;
   public final CallResult result;

   public PendingCall(CallInfo call, CallResult result) {
      this.call = call;
      this.result = result;
   }

   public void fail(Throwable t) {
      // When the throwable's message is null its toString is used instead, and the call's method
      // name goes along with the error.
      result.error("Exception encountered", t.getMessage() != null ? t.getMessage() : t.toString(), call.method);
   }
}
