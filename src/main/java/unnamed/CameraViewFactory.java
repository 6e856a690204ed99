/*
 * Builds the two platform views and records them in the shared CameraRegistry. Kind 0 yields a
 * TextureView stored as the preview, mirrored at once if a selector is already set. Any other kind
 * yields a SurfaceView whose holder callbacks keep registry.referenceSurface and the current
 * player's display in step with the surface's life.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

/** Platform views: kind 0 the camera preview, kind 1 the surface the reference video plays on. */
public final class CameraViewFactory implements SurfaceHolder.Callback {
    public final CameraRegistry registry;
    public final int kind;

    public CameraViewFactory(CameraRegistry registry, int kind) {
        this.registry = registry;
        this.kind = kind;
    }

    public View create(Context context, int viewId) {
        if (kind == 0) {
            TextureView preview = new TextureView(context);
            preview.setId(viewId);
            registry.previewView = preview;
            if (registry.selector != null) {
                registry.selector.applyTo(preview);
            }
            return preview;
        }
        SurfaceView reference = new SurfaceView(context);
        reference.setId(viewId);
        reference.getHolder().addCallback(this);
        return reference;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        registry.referenceSurface = holder;
        if (registry.player != null) {
            registry.player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size or format change rebinds the same holder the way creation does.
        surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone, so the player must stop drawing to it.
        registry.referenceSurface = null;
        if (registry.player != null) {
            registry.player.setDisplay(null);
        }
    }
}
