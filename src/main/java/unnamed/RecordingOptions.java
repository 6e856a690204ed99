/*
 * Wraps the file options for one take; RecordingEntry.attach reads the file from it.
 */
package unnamed;

public final class RecordingOptions {
    public final RecordingFileOptions fileOptions;

    public RecordingOptions(RecordingFileOptions fileOptions) {
        this.fileOptions = fileOptions;
    }
}
