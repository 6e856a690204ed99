package unnamed;

import android.media.Image;
import android.view.Surface;

import java.util.concurrent.Executor;

/** An image reader seen by the capture node. */
public interface ReaderProxy {
    Surface getSurface();

    /** The newest image (older ones are dropped), or null when none is ready. */
    Image acquireLatestImage();

    void setOnImageAvailableListener(ImageArrivalListener listener, Executor executor);

    void close();
}
