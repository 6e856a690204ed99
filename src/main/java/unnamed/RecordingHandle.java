/*
 * Gives the caller a handle to one take and stops it on the recorder by its id.
 */
package unnamed;

public final class RecordingHandle {
    public final RecorderImpl recorder;
    public final long id;
    public boolean finalized;

    public RecordingHandle(RecorderImpl recorder, long id, RecordingOptions options, boolean finalized) {
        this.recorder = recorder;
        this.id = id;
        this.finalized = finalized;
    }

    /**
     * finalized lets stop reach the recorder only once; error code 0 marks a requested stop, not a
     * failure.
     */
    public void stop() {
        if (!finalized) {
            finalized = true;
            recorder.stop(id, 0, null);
        }
    }
}
