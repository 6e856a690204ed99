/*
 * Holds one take's own state for RecorderImpl: the output file resolved by attach, the muxer track
 * indexes, the span of written timestamps and the byte count, and the stop flag of each encoder.
 * Listener calls are posted to the take's executor.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/** The recorder's record of one take: its output, listener, audio choice and what has been written. */
public final class RecordingEntry {
    public final RecordingOptions options;
    public final Executor executor;
    public final RecordingListener listener;
    public final boolean audioEnabled;
    public final long id;
    public File outputFile;
    /**
     * -1 means the track was never added; RecorderImpl.startMuxer sets the real indexes.
     */
    int videoTrack = -1;
    int audioTrack = -1;
    /**
     * -1 until the first write. Duration is later lastUs − firstUs; for example, 1,000,000 and
     * 4,500,000 µs give 3500 ms.
     */
    long firstUs = -1;
    long lastUs;
    long bytes;
    boolean videoStopped;
    boolean audioStopped;
    int error;
    Throwable cause;

    public RecordingEntry(RecordingOptions options, Executor executor, RecordingListener listener, boolean audioEnabled, long id) {
        this.options = options;
        this.executor = executor;
        this.listener = listener;
        this.audioEnabled = audioEnabled;
        this.id = id;
    }

    /** Resolves the output (a relative path lies in the app's files) and makes sure it can be written. */
    public void attach(Context context) throws IOException {
        File file = options.fileOptions.file;
        outputFile = file.isAbsolute() ? file : new File(context.getFilesDir(), file.getPath());
        outputFile.getAbsoluteFile().getParentFile().mkdirs();
        // createNewFile returns false for a file that already exists; that file is accepted as
        // long as it can be written.
        if (!outputFile.createNewFile() && !outputFile.canWrite()) {
            throw new IOException("Cannot write " + outputFile);
        }
    }

    /**
     * Every muxed sample passes through here, so bytes and the timestamp span cover both tracks.
     */
    void write(MediaMuxer muxer, int track, EncodedData data) {
        muxer.writeSampleData(track, data.data(), data.info);
        bytes += data.info.size;
        firstUs = firstUs < 0 ? data.timeUs() : firstUs;
        lastUs = Math.max(lastUs, data.timeUs());
    }

    public void notifyStart() {
        executor.execute(() -> listener.onStart(this));
    }

    public void notifyFinalize(int error, Throwable cause) {
        executor.execute(() -> listener.onFinalize(this, error, cause));
    }
}
