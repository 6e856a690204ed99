package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * A stream read from a start position. Peeked bytes are buffered, so rewinding the peek (setting
 * peekPosition to 0) lets the next reader see the same bytes.
 */
public final class ExtractorInputImpl {
    public final DataReader reader;
    /** The stream length, or -1 when unknown. */
    public final long length;
    public long position;
    /** Where the next peek starts, counted from position. */
    public int peekPosition;
    private byte[] peekBuffer = new byte[4096];
    private int peekLength;

    public ExtractorInputImpl(DataReader reader, long position, long length) {
        this.reader = reader;
        this.position = position;
        this.length = length;
    }

    /** Copies the next count bytes from the peek position into target; EOFException if the stream ends first. */
    public void peekFully(byte[] target, int offset, int count) throws IOException {
        int end = peekPosition + count;
        if (length != -1 && position + end > length) {
            throw new EOFException();
        }
        if (end > peekBuffer.length) {
            peekBuffer = Arrays.copyOf(peekBuffer, Math.max(end, peekBuffer.length * 2));
        }
        while (peekLength < end) {
            int read = reader.read(peekBuffer, peekLength, end - peekLength);
            if (read < 0) {
                throw new EOFException();
            }
            peekLength += read;
        }
        System.arraycopy(peekBuffer, peekPosition, target, offset, count);
        peekPosition = end;
    }
}
