package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** Future helpers. */
public final class FutureUtils {
    /** A view of the future whose cancellation does not cancel the future itself. */
    public static <V> ListenableFuture<V> wrap(ListenableFuture<V> future) {
        return Futures.nonCancellationPropagating(future);
    }
}
