package unnamed;

import java.io.File;

/** A take written to a file; a limit of 0 means none. */
public final class RecordingFileOptions {
    public final long fileSizeLimitBytes;
    public final long durationLimitMs;
    public final File file;

    public RecordingFileOptions(long fileSizeLimitBytes, long durationLimitMs, File file) {
        this.fileSizeLimitBytes = fileSizeLimitBytes;
        this.durationLimitMs = durationLimitMs;
        this.file = file;
    }
}
