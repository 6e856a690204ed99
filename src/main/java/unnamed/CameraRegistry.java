package unnamed;

import android.view.SurfaceHolder;
import android.view.View;

/** State shared by both view factories and every session: the views and what they show. */
public final class CameraRegistry {
    public View previewView;
    public SurfaceHolder referenceSurface;
    public CameraSelectorHolder selector;
    public CameraPlayer player;
}
