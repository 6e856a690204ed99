package unnamed;

import android.media.ImageReader;

/** A reader whose images come with capture metadata, delivered through its captureCallback. */
public final class MetadataReader extends AndroidReaderProxy {
    public final CaptureCallback captureCallback = new CaptureCallbacks();

    public MetadataReader(int width, int height, int format, int maxImages) {
        super(ImageReader.newInstance(width, height, format, maxImages));
    }
}
