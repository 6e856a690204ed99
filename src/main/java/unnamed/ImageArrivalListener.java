package unnamed;

import android.media.Image;

/** Takes each arriving image from the reader to the capture node; a failed acquire becomes an error. */
public final class ImageArrivalListener {
    public final MultiNode captureNode;

    public ImageArrivalListener(MultiNode captureNode) {
        this.captureNode = captureNode;
    }

    public void onImageAvailable(ReaderProxy reader) {
        Image image;
        try {
            image = reader.acquireLatestImage();
        } catch (IllegalStateException e) {
            captureNode.onCaptureEvent(2, e);
            return;
        }
        if (image == null) {
            captureNode.onCaptureEvent(2, new IllegalStateException("Failed to acquire latest image"));
        } else {
            captureNode.onCaptureEvent(3, image);
        }
    }
}
