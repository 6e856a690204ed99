package unnamed;

import android.view.View;

/** The camera a bind uses and the shape of its stream and preview. */
public final class CameraSelectorHolder {
    public LensSelector lens;
    public int width;
    public int height;
    public int frameRate;
    public boolean mirror;

    /** Portrait 9:16 at the target height, both sides even as encoders need. */
    public void select(LensSelector lens, int targetHeight, int frameRate, boolean mirror) {
        this.lens = lens;
        this.height = targetHeight & ~1;
        this.width = (targetHeight * 9 / 16) & ~1;
        this.frameRate = frameRate;
        this.mirror = mirror;
    }

    public void applyTo(View preview) {
        if (preview != null) {
            preview.setScaleX(mirror ? -1f : 1f);
        }
    }
}
