/*
 * Adapts an ImageReader to ReaderProxy. The surface, the latest image and close pass straight
 * through.
 */
package unnamed;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.concurrent.Executor;

/** A ReaderProxy over an android.media.ImageReader. */
public class AndroidReaderProxy implements ReaderProxy {
    public final ImageReader reader;

    public AndroidReaderProxy(ImageReader reader) {
        this.reader = reader;
    }

    @Override
    public Surface getSurface() {
        return reader.getSurface();
    }

    @Override
    public Image acquireLatestImage() {
        return reader.acquireLatestImage();
    }

    @Override
    public void setOnImageAvailableListener(ImageArrivalListener listener, Executor executor) {
        // The platform calls back on a main-looper Handler; the lambda then hops to the given
        // executor and passes this proxy, not the raw reader, to the listener.
        reader.setOnImageAvailableListener(r -> executor.execute(() -> listener.onImageAvailable(this)),
                new Handler(Looper.getMainLooper()));
    }

    @Override
    public void close() {
        reader.close();
    }
}
