package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** Media helpers shared by the players, parsers and composition code. */
public final class MediaUtil {
    /** Marks an unset time. */
    public static final long TIME_UNSET = -9223372036854775807L;
    /** Marks the end of the source. */
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    /** A handler on the given looper, else this thread's, else the main looper. */
    public static Handler createHandler(Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper();
        }
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        return new Handler(looper);
    }

    public static int constrain(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Inflates the zlib stream between input's position and limit into output (from 0 up to its
     * limit). False when there is no input or the stream is incomplete or corrupt.
     */
    public static boolean inflate(ByteReader input, ByteReader output, Inflater inflater) {
        int left = input.bytesLeft();
        if (left <= 0) {
            return false;
        }
        byte[] out = output.data.length < left ? new byte[left * 2] : output.data;
        inflater.setInput(input.data, input.position, left);
        try {
            int total = 0;
            while (true) {
                total += inflater.inflate(out, total, out.length - total);
                if (inflater.finished()) {
                    output.reset(out, total);
                    return true;
                }
                if (inflater.needsDictionary() || inflater.needsInput()) {
                    return false;
                }
                if (total == out.length) {
                    out = Arrays.copyOf(out, out.length * 2);
                }
            }
        } catch (DataFormatException e) {
            return false;
        } finally {
            inflater.reset();
        }
    }

    /** Milliseconds to microseconds; the unset and end-of-source markers are kept as they are. */
    public static long msToUs(long timeMs) {
        if (timeMs == TIME_UNSET || timeMs == TIME_END_OF_SOURCE) {
            return timeMs;
        }
        return timeMs * 1000;
    }
}
