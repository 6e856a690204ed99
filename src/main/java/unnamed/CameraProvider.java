/*
 * Looks up cameras by lens facing through CameraManager and connects one camera, encoded as H.264,
 * to a capture's recorder. bind first detaches any earlier capture through unbindAll, then opens
 * the encoder-backed camera source and hands it to the recorder. bound remembers the capture, so
 * the next bind or unbindAll can clear its source.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaFormat;

import unnamed.devices.EncoderDevice;

/** Finds the lenses through CameraManager and binds a camera's stream to the video capture. */
public final class CameraProvider {
    public final Context context;
    public final CameraManager manager;
    public CameraRecorderHolder bound;

    public CameraProvider(Context context) {
        this.context = context;
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public String cameraId(LensSelector lens) throws CameraAccessException {
        // Ids whose facing is null are skipped; the result is null when no camera matches.
        for (String id : manager.getCameraIdList()) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == lens.facing) {
                return id;
            }
        }
        return null;
    }

    public boolean hasCamera(LensSelector lens) {
        try {
            return cameraId(lens) != null;
        } catch (CameraAccessException e) {
            return false;
        }
    }

    /** H.264 with a keyframe each second. */
    public void bind(CameraSelectorHolder selector, CameraRecorderHolder capture) {
        unbindAll();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", selector.width, selector.height);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, selector.frameRate);
        RecorderImpl recorder = capture.recorder;
        // The frame interval is in microseconds: at 30 fps it is 1000000 / 30 = 33333, and a frame
        // rate of 0 throws ArithmeticException. The fifth argument for 720×1280 is 921600 / 64 =
        // 14400.
        recorder.setVideoSource(EncoderDevice.openCamera(context, format, 1000000L / selector.frameRate, selector.frameRate,
                selector.width * selector.height / 64, recorder.handler));
        bound = capture;
    }

    public void unbindAll() {
        if (bound != null) {
            bound.recorder.setVideoSource(null);
            bound = null;
        }
    }
}
