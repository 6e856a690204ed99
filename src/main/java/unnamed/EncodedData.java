/*
 * Wraps one encoder output buffer with its BufferInfo; data() gives a view bounded by the info's
 * offset and size, and throws once close() has set closed.
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class EncodedData {
    public final ByteBuffer buffer;
    public final MediaCodec.BufferInfo info;
    public boolean closed;

    public EncodedData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        this.buffer = buffer;
        this.info = info;
    }

    public ByteBuffer data() {
        Preconditions.checkState("Encoded data is closed.", !closed);
        // duplicate shares the bytes but has its own position and limit, so the original buffer's
        // markers are untouched.
        ByteBuffer view = buffer.duplicate();
        // Limit goes first because position may never exceed limit; offset 8 and size 100 give a
        // view of bytes 8 through 107.
        view.limit(info.offset + info.size).position(info.offset);
        return view;
    }

    public long timeUs() {
        return info.presentationTimeUs;
    }

    public boolean isKeyFrame() {
        return (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
    }

    public void close() {
        closed = true;
    }
}
