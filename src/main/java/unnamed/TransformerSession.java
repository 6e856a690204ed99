package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * One export of a Composition to a file, driven from the looper it was built on. The export work
 * itself (decode, effects, encode) is ExportEngine, a stand-in in stubs/.
 */
public final class TransformerSession {
    public final ListenerRelay listenerRelay;
    public final Handler handler;
    public final Looper looper;
    public ExportEngine exporter;
    private boolean active;

    public TransformerSession(VideoEncoderBuilder builder) {
        listenerRelay = builder.listeners;
        handler = MediaUtil.createHandler(null);
        looper = handler.getLooper();
    }

    public void start(Composition composition, String outputPath) {
        if (Looper.myLooper() != looper) {
            Errors.illegalState("Transformer is accessed on the wrong thread.");
        }
        if (exporter != null) {
            Errors.illegalState("There is already an export in progress.");
        }
        exporter = new ExportEngine(this, composition, outputPath);
        active = true;
        exporter.start();
    }

    /** 0: no export running; 1: running, progress not known yet; 2: progress written to holder. */
    public int progressState(ProgressHolder holder) {
        ExportEngine engine = exporter;
        if (engine == null) {
            return 0;
        }
        int progress = engine.progress;
        if (progress < 0) {
            return 1;
        }
        holder.progress = progress;
        return 2;
    }

    /** True from start until the export ends or the session is reset. */
    public boolean isActive() {
        return active;
    }

    /** Forgets the export, so another may start. */
    public void reset() {
        exporter = null;
        active = false;
    }

    /** The engine's end, on the looper; an engine released before it ended is not reported. */
    void onEnded(ExportEngine engine, Exception error) {
        if (engine != exporter) {
            return;
        }
        reset();
        if (error == null) {
            listenerRelay.onCompleted();
        } else {
            listenerRelay.onError(error);
        }
    }
}
