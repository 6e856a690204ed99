/*
 * Awaits a PendingResult as a suspending call and keeps the received value in value. runCall is a
 * resumable state machine. On first entry it may swap in a fresh PendingResult and then awaits it;
 * a later resumption through the same frame restores the owner and stores the result.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutineCall {
   public PendingResult pending;
   public Object value;

   public CoroutineCall(PendingResult pending) {
      this.pending = pending;
   }

   // suspend fun runCall(restart: wait for a new result); label 0 starts, label 1 resumes.
   public static Object runCall(CoroutineCall owner, boolean restart, Continuation<Object> completion) {
      ResumableContinuation frame;
      // A frame with its top bit set is being resumed, so it is reused with that bit cleared.
      if (completion instanceof ResumableContinuation && ((ResumableContinuation) completion).labelState < 0) {
         frame = (ResumableContinuation) completion;
         frame.labelState &= 0x7fffffff;
      } else {
         frame = new ResumableContinuation(owner, completion);
      }
      Object result = frame.resultValue;
      ResultKt.throwOnFailure(result);
      if (frame.labelState == 0) {
         if (restart) {
            owner.pending = new PendingResult();
         }
         frame.outerCall = owner;
         frame.pendingResult = owner.pending;
         frame.labelState = 1;
         result = owner.pending.await(frame);
         if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
         }
      } else {
         owner = frame.outerCall;
         frame.hasResumed = true;
      }
      owner.value = result;
      return result;
   }
}
