// Stands in for a camera or microphone stream with its hardware encoder: emits encoded samples of one format at a fixed rate.
package unnamed.devices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.SystemClock;

import java.nio.ByteBuffer;

import unnamed.EncodedData;
import unnamed.EncodedDataCallback;
import unnamed.OutputConfig;

public final class EncoderDevice implements Runnable {
    public final MediaFormat format;
    final long periodUs;
    final int keyFrameInterval;
    final int sampleSize;
    final Handler handler;
    EncodedDataCallback callback;
    long startUs;
    long count;

    public EncoderDevice(MediaFormat format, long periodUs, int keyFrameInterval, int sampleSize, Handler handler) {
        this.format = format;
        this.periodUs = periodUs;
        this.keyFrameInterval = keyFrameInterval;
        this.sampleSize = sampleSize;
        this.handler = handler;
    }

    /** The camera's stream, refused as the platform refuses it without the CAMERA permission. */
    public static EncoderDevice openCamera(Context context, MediaFormat format, long periodUs, int keyFrameInterval, int sampleSize, Handler handler) {
        if (context.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("The app does not hold the CAMERA permission");
        }
        return new EncoderDevice(format, periodUs, keyFrameInterval, sampleSize, handler);
    }

    public void start(EncodedDataCallback callback) {
        this.callback = callback;
        count = 0;
        startUs = SystemClock.uptimeMillis() * 1000;
        callback.onOutputConfig(new OutputConfig(format));
        handler.post(this);
    }

    @Override
    public void run() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, sampleSize, startUs + count * periodUs, count % keyFrameInterval == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        ByteBuffer bytes = ByteBuffer.allocate(sampleSize);
        bytes.putLong(0, count++);
        handler.postAtTime(this, (startUs + count * periodUs) / 1000);
        callback.onEncodedData(new EncodedData(bytes, info));
    }

    /** No sample follows; the stop is reported after the samples already due. */
    public void stop() {
        handler.removeCallbacks(this);
        handler.post(callback::onEncodeStop);
    }
}
