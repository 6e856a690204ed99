/*
 * All four ReaderProxy methods forward to inner unchanged, so the surface, the images and the
 * listener all belong to the wrapped reader. The kind value only labels the wrapper.
 */
package unnamed;

import android.media.Image;
import android.view.Surface;

import java.util.concurrent.Executor;

/** Wraps a ReaderProxy; kind 4 is a reader whose images carry no capture metadata. */
public final class ReaderWrapper implements ReaderProxy {
    public final int kind;
    public final ReaderProxy inner;

    public ReaderWrapper(int kind, ReaderProxy inner) {
        this.kind = kind;
        this.inner = inner;
    }

    @Override
    public Surface getSurface() {
        return inner.getSurface();
    }

    @Override
    public Image acquireLatestImage() {
        return inner.acquireLatestImage();
    }

    @Override
    public void setOnImageAvailableListener(ImageArrivalListener listener, Executor executor) {
        inner.setOnImageAvailableListener(listener, executor);
    }

    @Override
    public void close() {
        // Closing the wrapper closes the wrapped reader too.
        inner.close();
    }
}
