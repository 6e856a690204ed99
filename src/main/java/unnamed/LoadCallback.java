package unnamed;

import java.io.IOException;

/** Told of a load's end on the thread that started it; times are elapsed-realtime milliseconds. */
public interface LoadCallback {
    void onLoadCompleted(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

    /** errorCount counts this failure; the answer says whether to retry. */
    RetryAction onLoadError(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);
}
