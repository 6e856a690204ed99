package unnamed;

import java.io.IOException;

public interface DataReader {
    /** Reads up to length bytes into buffer; returns how many, or -1 at the end of the stream. */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
