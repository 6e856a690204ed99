/*
 * A one-shot result that a Kotlin coroutine can suspend on. If complete has already run, await
 * returns the value, rethrowing a stored failure through throwOnFailure. Otherwise it keeps the
 * continuation and returns COROUTINE_SUSPENDED. complete may run only once; it stores the value
 * and resumes any kept waiter.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class PendingResult {
   private boolean done;
   private Object value;
   private Continuation<Object> waiter;

   public synchronized Object await(Continuation<Object> continuation) {
      if (done) {
         ResultKt.throwOnFailure(value);
         return value;
      }
      waiter = continuation;
      return IntrinsicsKt.getCOROUTINE_SUSPENDED();
   }

   public void complete(Object value) {
      synchronized (this) {
         Checks.checkState(!done);
         done = true;
         this.value = value;
      }
      if (waiter != null) {
         waiter.resumeWith(value);
      }
   }
}
