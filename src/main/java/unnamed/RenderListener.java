package unnamed;

import android.util.Log;

import java.io.File;

/** Answers the render call once its export ends: the output path, render_error or render_cancelled. */
public final class RenderListener {
    public final PluginDispatcher renderer;
    public final CallResult result;
    public final File output;

    public RenderListener(PluginDispatcher renderer, CallResult result, File output) {
        this.renderer = renderer;
        this.result = result;
        this.output = output;
    }

    public void onCompleted() {
        renderer.cancelPendingCallback();
        RenderTask.emitProgress(renderer, 100);
        result.success(output.getAbsolutePath());
    }

    public void onError(Exception error) {
        renderer.cancelPendingCallback();
        Log.e("TokotoRender", "El render fall\u00f3", error);
        result.error("render_error", error.getMessage(), null);
    }

    /** The export was released before it ended; details carry the last known percent (-1 if none). */
    public void onCancelled(int progress) {
        result.error("render_cancelled", "Render cancelado", progress);
    }
}
