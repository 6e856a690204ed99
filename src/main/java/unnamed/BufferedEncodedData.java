package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/** A copy of an encoded sample that stays readable after the original is closed. */
public final class BufferedEncodedData extends EncodedData {
    public BufferedEncodedData(EncodedData source) {
        super(copy(source.data()), copy(source.info));
    }

    private static ByteBuffer copy(ByteBuffer bytes) {
        ByteBuffer out = ByteBuffer.allocate(bytes.remaining());
        out.put(bytes).flip();
        return out;
    }

    private static MediaCodec.BufferInfo copy(MediaCodec.BufferInfo info) {
        MediaCodec.BufferInfo out = new MediaCodec.BufferInfo();
        out.set(0, info.size, info.presentationTimeUs, info.flags);
        return out;
    }
}
