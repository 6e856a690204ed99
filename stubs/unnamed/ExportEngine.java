// Stands in for the export engine (decode, GPU effects, encode): copies the first sequence's first media file to the output.
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Copies in 64 KiB steps posted on the session's looper, updating progress, then reports the end. */
public final class ExportEngine implements Runnable {
    private final TransformerSession session;
    private final File input;
    private final File output;
    private FileInputStream in;
    private FileOutputStream out;
    private long copied;
    /** Percent done; -1 before the first step. */
    public volatile int progress = -1;

    public ExportEngine(TransformerSession session, Composition composition, String outputPath) {
        this.session = session;
        input = new File(composition.sequences.get(0).items.get(0).mediaEntry.localSource.uri.getPath());
        output = new File(outputPath);
    }

    public void start() {
        session.handler.post(this);
    }

    @Override
    public void run() {
        try {
            if (in == null) {
                in = new FileInputStream(input);
                out = new FileOutputStream(output);
            }
            byte[] buffer = new byte[65536];
            int read = in.read(buffer);
            if (read > 0) {
                out.write(buffer, 0, read);
                copied += read;
                progress = (int) (copied * 99 / Math.max(1L, input.length()));
                session.handler.post(this);
                return;
            }
            close();
            progress = 100;
            session.onEnded(this, null);
        } catch (IOException e) {
            close();
            session.onEnded(this, e);
        }
    }

    /** Stops the copy and deletes the partial output. */
    public void release() {
        session.handler.removeCallbacks(this);
        close();
        output.delete();
    }

    private void close() {
        for (Closeable stream : new Closeable[] {in, out}) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
                // Nothing left to do with a stream that cannot close.
            }
        }
    }
}
