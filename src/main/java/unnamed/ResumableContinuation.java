/*
 * Continuation for a suspended CoroutineCall. When it is resumed, invokeSuspend stores the result,
 * sets the top bit of labelState and re-enters CoroutineCall.runCall with the owning call, false
 * and itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableContinuation extends ContinuationImpl {
    public CoroutineCall outerCall;
    public PendingResult pendingResult;
    public final CoroutineCall owner;
    public boolean hasResumed;
    public Object resultValue;
    public int labelState;

    public ResumableContinuation(CoroutineCall coroutineCall, Continuation continuation) {
        super(continuation);
        this.owner = coroutineCall;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.resultValue = result;
        this.labelState |= 0x80000000;
        return CoroutineCall.runCall(this.owner, false, this);
    }
}
