/*
 * Feeds encoded audio samples straight into the audio-side PluginDispatcher of a RecorderImpl
 * whose fields the test sets by hand, and checks where each sample goes. Audio is cached in
 * pendingAudio until a muxer exists, muxed once a video config and a pending keyframe let the
 * muxer start, or dropped; every fed sample must end up closed. The test also checks that only the
 * first encoder error is forwarded and that stop completion waits for onEncodeStop.
 */
package unnamed;

import static org.junit.Assert.*;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionAudioRoutingTest {
    static EncodedData sample(long us, int flags) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // An 8-byte sample at timestamp us with the given flags.
        info.set(0, 8, us, flags);
        return new EncodedData(ByteBuffer.allocate(8), info);
    }

    static EncodedData feed(PluginDispatcher audio, long us) {
        EncodedData d = sample(us, 0);
        try {
            audio.onEncodedData(d);
        } catch (RuntimeException e) {
            // Marks that onEncodedData threw, so callers can tell a refused sample apart.
            d.info.size = -1;
        }
        assertTrue(d.closed);
        return d;
    }

    @Test
    public void encodedAudioIsCachedMuxedDroppedAndClosed() throws Exception {
        RecorderImpl rec = new RecorderImpl(null);
        RecordingEntry take = new RecordingEntry(null, null, null, true, 1);
        take.outputFile = File.createTempFile("take", ".mp4");
        rec.activeRecording = take;
        rec.audioState = RecorderImpl.AUDIO_ACTIVE;
        Completer stopped = new Completer();
        List<EncodeError> errors = new ArrayList<>();
        PluginDispatcher audio = new PluginDispatcher(rec, stopped, (ErrorConsumer) errors::add, take, 3);
        audio.onOutputConfig(new OutputConfig(MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1)));
        feed(audio, 0);
        // No muxer yet, so the sample is cached.
        assertNull(rec.muxer);
        assertEquals(1, rec.pendingAudio.size());
        // A pending keyframe lets the next audio start the muxer; audio older than the keyframe is left out.
        rec.videoConfig = new OutputConfig(MediaFormat.createVideoFormat("video/avc", 720, 1280));
        rec.pendingVideoKeyframe = sample(5, MediaCodec.BUFFER_FLAG_KEY_FRAME);
        // Audio at 10 follows the keyframe at 5 and starts the muxer; the cached sample at 0 is
        // older than the keyframe and is discarded.
        feed(audio, 10);
        assertNotNull(rec.muxer);
        assertEquals(List.of(), rec.pendingAudio);
        assertEquals(1, take.audioTrack);
        // 16 bytes: the 8-byte keyframe plus this 8-byte sample.
        assertEquals(16, take.bytes);
        feed(audio, 20);
        assertEquals(24, take.bytes);
        take.audioTrack = 7;
        // An audio track index the muxer doesn't have makes the write throw.
        assertEquals(-1, feed(audio, 30).info.size);
        rec.muxer = null;
        // While stopping without a muxer, audio is neither muxed nor cached.
        rec.stopping = true;
        feed(audio, 40);
        assertEquals(List.of(), rec.pendingAudio);
        rec.audioState = RecorderImpl.AUDIO_DISABLED;
        // With audio disabled, a sample is refused by throwing.
        assertEquals(-1, feed(audio, 50).info.size);
        EncodeError first = new EncodeError("first", null);
        audio.onEncodeError(first);
        // Once an audio error is recorded, later errors are not forwarded.
        rec.audioError = first;
        audio.onEncodeError(new EncodeError("second", null));
        assertEquals(List.of(first), errors);
        // Errors alone do not complete the stop future; only onEncodeStop does.
        assertFalse(stopped.future.isDone());
        audio.onEncodeStop();
        assertTrue(stopped.future.isDone());
    }
}
