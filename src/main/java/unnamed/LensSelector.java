/*
 * Maps the front and back lens choices to camera2's LENS_FACING constants, kept in facing.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

public enum LensSelector {
    FRONT(CameraCharacteristics.LENS_FACING_FRONT), BACK(CameraCharacteristics.LENS_FACING_BACK);

    public final int facing;

    LensSelector(int facing) {
        this.facing = facing;
    }
}
