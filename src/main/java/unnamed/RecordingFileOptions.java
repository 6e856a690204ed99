package unnamed;

import java.io.File;

/** A take written to a file. */
public final class RecordingFileOptions {
    public final File file;

    public RecordingFileOptions(long fileSizeLimitBytes, long durationLimitMs, File file) {
        this.file = file;
    }
}
