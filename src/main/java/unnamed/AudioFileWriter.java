/*
 * Writes 16-bit PCM to config.path in one of three ways, chosen in the constructor. audio/raw goes
 * straight into a RandomAccessFile, with 44 header bytes reserved for "wav". The "flac" encoder
 * runs a MediaCodec whose output is written to the file as is. Any other type is encoded by a
 * MediaCodec into a MediaMuxer. Callers construct the writer, call write repeatedly and then close
 * once; close flushes end of stream or fills in the WAV header, and always releases. written
 * counts the input bytes and drives both the presentation times and the WAV sizes.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/** Writes a take's 16-bit PCM as is (pcm16bits), as WAV, or encoded by the platform (muxed, or FLAC as is). */
public final class AudioFileWriter {
    private final ConfigParser config;
    private final int bytesPerSecond;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private RandomAccessFile file;
    private MediaCodec codec;
    private MediaMuxer muxer;
    private int track = -1;
    private long written;

    public AudioFileWriter(ConfigParser config) throws IOException {
        this.config = config;
        // Two bytes per sample; for example 44100 Hz × 2 channels × 2 = 176400 bytes per second.
        bytesPerSecond = config.sampleRate * config.numChannels * 2;
        if (config.mimeType.equals("audio/raw")) {
            openFile();
            if (config.encoder.equals("wav")) {
                file.write(new byte[44]); // header, filled in on close
            }
            return;
        }
        MediaFormat format = MediaFormat.createAudioFormat(config.mimeType, config.sampleRate, config.numChannels);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        // The maximum input size is a fifth of a second of PCM, 35280 bytes at 44100 Hz stereo;
        // encode splits larger writes across several input buffers.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bytesPerSecond / 5);
        if (config.encoder.startsWith("aac")) {
            // "aacHe" selects HE, "aacEld" selects ELD, and any other encoder starting with "aac"
            // selects LC.
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, config.encoder.equals("aacHe") ? CodecProfileLevel.AACObjectHE
                    : config.encoder.equals("aacEld") ? CodecProfileLevel.AACObjectELD : CodecProfileLevel.AACObjectLC);
        }
        try {
            if (config.encoder.equals("flac")) {
                openFile();
            } else {
                // audio/opus goes into OGG, audio/mp4a-latm into MPEG-4, and any other type into
                // 3GPP.
                muxer = new MediaMuxer(config.path, config.mimeType.equals("audio/opus")
                        ? MediaMuxer.OutputFormat.MUXER_OUTPUT_OGG
                        : config.mimeType.equals("audio/mp4a-latm") ? MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
                        : MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP);
            }
            codec = MediaCodec.createEncoderByType(config.mimeType);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (IOException | RuntimeException e) {
            // Whatever was already opened is released before rethrowing, so a failed constructor
            // does not leave the file, muxer or codec open.
            release();
            throw e;
        }
    }

    private void openFile() throws IOException {
        file = new RandomAccessFile(config.path, "rw");
        // Truncation removes the old contents of an existing file, so stale bytes cannot trail the
        // new data.
        file.setLength(0);
    }

    public void write(byte[] buffer, int length) throws IOException {
        // codec is null only on the audio/raw path.
        if (codec == null) {
            file.write(buffer, 0, length);
            written += length;
        } else {
            encode(buffer, length, false);
        }
    }

    public void close() throws IOException {
        try {
            if (codec != null) {
                // With length 0, one empty buffer carries the end-of-stream flag, then drain(true)
                // collects the remaining output.
                encode(null, 0, true);
                codec.stop();
                // track is set only once the muxer has started on a format change, and stopping a
                // muxer that never started throws IllegalStateException.
                if (muxer != null && track >= 0) {
                    muxer.stop();
                }
            } else if (config.encoder.equals("wav")) {
                // This goes back over the 44 reserved bytes now that written holds the final data
                // size.
                file.seek(0);
                file.write(wavHeader());
            }
        } finally {
            release();
        }
    }

    private void release() throws IOException {
        if (codec != null) {
            codec.release();
        }
        if (muxer != null) {
            muxer.release();
        }
        if (file != null) {
            file.close();
        }
    }

    private byte[] wavHeader() {
        ByteBuffer header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + written, the file length minus 8; for 1000 data bytes it is 1036.
        header.put("RIFF".getBytes()).putInt((int) (36 + written)).put("WAVEfmt ".getBytes());
        // The fmt chunk is 16 bytes long, and format 1 means uncompressed PCM.
        header.putInt(16).putShort((short) 1).putShort((short) config.numChannels).putInt(config.sampleRate);
        // Block align is numChannels × 2 bytes, with 16 bits per sample.
        header.putInt(bytesPerSecond).putShort((short) (config.numChannels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) written);
        return header.array();
    }

    // Queues the samples (or the end of stream) as codec input, taking the encoded output meanwhile.
    private void encode(byte[] buffer, int length, boolean end) throws IOException {
        int offset = 0;
        boolean queued = false;
        while (!queued) {
            // This waits up to 10 ms (10000 µs) for a free input buffer.
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                // A large write spans buffers; for example 10000 bytes into 8192-byte buffers
                // queue 8192, then 1808 on the next pass.
                int count = Math.min(length - offset, input.remaining());
                if (count > 0) {
                    input.put(buffer, offset, count);
                }
                offset += count;
                queued = offset >= length;
                // The timestamp uses the bytes queued before this chunk; for example written =
                // 176400 at 176400 bytes per second gives 1000000 µs.
                long timeUs = written * 1000000L / bytesPerSecond;
                written += count;
                codec.queueInputBuffer(index, 0, count, timeUs, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }
            // Output is taken without waiting between inputs, which returns output buffers to the
            // codec while input is still being queued.
            drain(false);
        }
        if (end) {
            drain(true);
        }
    }

    private void drain(boolean untilEnd) throws IOException {
        for (int waits = 0; ; ) {
            // A zero timeout polls; only the final drain waits up to 10 ms per attempt.
            int index = codec.dequeueOutputBuffer(info, untilEnd ? 10000 : 0);
            // The muxer gets its track and starts on the format change, before any sample arrives;
            // the FLAC path has no muxer and ignores this.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && muxer != null) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                output.position(info.offset).limit(info.offset + info.size);
                if (muxer == null) {
                    // The FLAC stream starts with its header, which the codec gives as config data.
                    byte[] bytes = new byte[info.size];
                    output.get(bytes);
                    file.write(bytes);
                } else if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    muxer.writeSampleData(track, output, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER && (!untilEnd || ++waits > 100)) {
                return;
            }
        }
    }
}
