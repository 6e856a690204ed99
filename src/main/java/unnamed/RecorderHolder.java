/*
 * Records one audio take at a time, in one of two ways. MediaRecorder can write the file itself.
 * Otherwise an AudioRecord capture thread writes PCM to an AudioFileWriter or sends it on the
 * stream channel. runQuery posts each call as a CompletionTask onto this recorder's own
 * HandlerThread. start ends any running take, opens the source, keeps the config as take and sends
 * RECORDING. stop tears the take down, sends STOPPED and answers the file path. Amplitude is the
 * peak sample of each buffer in dBFS, kept as current and as the take's max.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.OutputFormat;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** One recorder of PluginDispatcher kind 19: its call queue, its state and audio-stream channels, and its take. */
public final class RecorderHolder {
    // Values sent on the state channel.
    private static final int PAUSED = 0;
    private static final int RECORDING = 1;
    private static final int STOPPED = 2;
    // Amplitude of silence, in dBFS.
    private static final double SILENCE = -160.0;
    public final Context context;
    public final String recorderId;
    public final Handler queue;
    /**
     * Volatile because the capture thread reads both channels, for errors and for streamed
     * samples.
     */
    public volatile RecorderEventStream stateTask;
    public volatile RecorderEventStream streamTask;
    /**
     * The running take's config. Null means no take, and every state query, pause, resume and stop
     * checks it first.
     */
    private ConfigParser take;
    private AudioRecord audioRecord;
    private MediaRecorder legacy;
    private AudioFileWriter writer;
    private Thread capture;
    /**
     * Cleared by stop or by a failed read to end the capture loop. isRecording reads it for
     * non-legacy takes.
     */
    private volatile boolean running;
    private volatile boolean paused;
    /**
     * Written by the capture thread and, for legacy takes, by amplitude on the queue thread.
     */
    private volatile double current = SILENCE;
    private volatile double max = SILENCE;

    public RecorderHolder(Context context, String recorderId, BinaryMessenger messenger) {
        this.context = context;
        this.recorderId = recorderId;
        // Each recorder has its own thread, so its calls run in order; dispose quits this looper.
        HandlerThread thread = new HandlerThread("Recorder " + recorderId);
        thread.start();
        queue = new Handler(thread.getLooper());
        // The channel names carry the recorder id: recorderId "a" gives record/state/a and
        // record/stream/a.
        stateTask = new RecorderEventStream(messenger, "record/state/" + recorderId);
        streamTask = new RecorderEventStream(messenger, "record/stream/" + recorderId);
    }

    public void runQuery(CallResult reply, RecorderQuery query) {
        queue.post(new CompletionTask(query, reply, this, 7));
    }

    void start(ConfigParser config) throws Exception {
        if (config.mimeType == null) {
            throw new IllegalArgumentException("Unknown encoder: " + config.encoder);
        }
        // Streaming needs pcm16bits, since the raw samples are sent as they are; a file take needs
        // a path. The message picks its case the same way.
        if (config.stream ? !config.encoder.equals("pcm16bits") : config.path == null) {
            throw new IllegalArgumentException(config.stream ? "Only pcm16bits can be streamed." : "No path given.");
        }
        stop(false); // a running take ends first
        // Both amplitudes start at silence again, so a new take does not inherit the old maximum.
        current = SILENCE;
        max = SILENCE;
        if (config.useLegacy) {
            startLegacy(config);
        } else {
            startCapture(config);
        }
        // take is set only after the source has opened, so a failed start leaves no take and
        // isRecording stays false.
        take = config;
        setState(RECORDING);
        if (!config.useLegacy) {
            capture.start(); // after RECORDING, so that a failing read's error follows it
        }
    }

    private void startCapture(ConfigParser config) throws IOException {
        // Any channel count other than 1 records in stereo.
        int mask = config.numChannels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int size = AudioRecord.getMinBufferSize(config.sampleRate, mask, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize reports an unsupported rate or channel setting with a negative error
        // value.
        if (size <= 0) {
            throw new IllegalArgumentException("Unsupported audio format: " + config.sampleRate + " Hz, "
                    + config.numChannels + " channel(s).");
        }
        // The record buffer is twice the minimum, while each read asks for only the minimum size,
        // the length of the buffer made below.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, mask,
                AudioFormat.ENCODING_PCM_16BIT, size * 2);
        AudioFileWriter out;
        // Any failure here releases the AudioRecord before rethrowing, so a half-opened take does
        // not keep the microphone.
        try {
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("Cannot open the audio source.");
            }
            if (config.device != null) {
                record.setPreferredDevice(config.device);
            }
            record.startRecording();
            out = config.stream ? null : new AudioFileWriter(config);
        } catch (IOException | RuntimeException e) {
            record.release();
            throw e;
        }
        audioRecord = record;
        writer = out;
        // Set before the thread exists, so the loop does not end at once. The thread is only
        // created here; start starts it.
        running = true;
        byte[] buffer = new byte[size];
        capture = new Thread(() -> capture(record, out, buffer), "Recorder capture " + recorderId);
    }

    // The capture thread: samples go to the file, or to the stream channel; paused samples are dropped.
    private void capture(AudioRecord record, AudioFileWriter out, byte[] buffer) {
        try {
            while (running) {
                int bytesRead = record.read(buffer, 0, buffer.length);
                // A negative count is an AudioRecord error code, and it ends the take through the
                // catch below.
                if (bytesRead < 0) {
                    throw new IOException("Reading the audio source failed (" + bytesRead + ").");
                }
                // Paused reads still drain the source, but their samples are neither measured nor
                // kept.
                if (bytesRead == 0 || paused) {
                    continue;
                }
                int peak = 0;
                for (int i = 0; i + 1 < bytesRead; i += 2) {
                    // Samples are little-endian 16-bit values. Bytes 0x00, 0x80 give (short)
                    // 0x8000 = -32768, whose absolute value as an int is 32768. A trailing odd
                    // byte is skipped.
                    peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
                }
                setAmplitude(peak);
                RecorderEventStream stream = streamTask;
                if (out != null) {
                    out.write(buffer, bytesRead);
                } else if (stream != null) {
                    // A copy is sent because the buffer is reused by the next read.
                    stream.send(Arrays.copyOf(buffer, bytesRead));
                }
            }
        } catch (IOException | RuntimeException e) {
            // A failure ends the loop and is reported on the state channel. The take stays set, so
            // stop still joins the thread and releases the source.
            running = false;
            RecorderEventStream state = stateTask;
            if (state != null) {
                state.sendError(e.getMessage());
            }
        }
    }

    private void startLegacy(ConfigParser config) throws IOException {
        // The encoder's index picks both its container and its encoder from the two parallel
        // arrays below. For example, amrWb is index 4, which gives the AMR_WB format and the
        // AMR_WB encoder; pcm16bits is refused.
        int encoderIndex = Arrays.asList("aacLc", "aacEld", "aacHe", "amrNb", "amrWb", "opus").indexOf(config.encoder);
        if (encoderIndex < 0) {
            throw new IllegalArgumentException(config.encoder + " is not supported by the legacy recorder.");
        }
        int[] formats = {OutputFormat.MPEG_4, OutputFormat.MPEG_4, OutputFormat.MPEG_4, OutputFormat.AMR_NB,
                OutputFormat.AMR_WB, OutputFormat.OGG};
        int[] encoders = {AudioEncoder.AAC, AudioEncoder.AAC_ELD, AudioEncoder.HE_AAC, AudioEncoder.AMR_NB,
                AudioEncoder.AMR_WB, AudioEncoder.OPUS};
        MediaRecorder recorder = new MediaRecorder(context);
        try {
            // MediaRecorder needs this order: audio source, then output format, then encoder and
            // options, then output file, prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(formats[encoderIndex]);
            recorder.setAudioEncoder(encoders[encoderIndex]);
            recorder.setAudioSamplingRate(config.sampleRate);
            recorder.setAudioChannels(config.numChannels);
            recorder.setAudioEncodingBitRate(config.bitRate);
            if (config.device != null) {
                recorder.setPreferredDevice(config.device);
            }
            recorder.setOutputFile(config.path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e;
        }
        legacy = recorder;
    }

    private void setAmplitude(int peak) {
        // dBFS relative to 32767. A peak of 3277 gives 20·log10(0.1), about -20. A peak of 0 gives
        // -160 instead of minus infinity, and 32768 is capped at 0.
        current = peak == 0 ? SILENCE : Math.min(0.0, 20 * Math.log10(peak / 32767.0));
        max = Math.max(max, current);
    }

    private void setState(int state) {
        RecorderEventStream stream = stateTask;
        if (stream != null) {
            stream.send(state);
        }
    }

    boolean isRecording() {
        // A legacy take counts while its MediaRecorder exists, a capture take while its loop runs,
        // so after a read failure this is false even though take is still set.
        return take != null && (legacy != null || running);
    }

    boolean isPaused() {
        return take != null && paused;
    }

    void pause() {
        // Does nothing without a take or when already paused, so PAUSED is not sent twice.
        if (take != null && !paused) {
            if (legacy != null) {
                legacy.pause();
            }
            paused = true;
            setState(PAUSED);
        }
    }

    void resume() {
        if (take != null && paused) {
            if (legacy != null) {
                legacy.resume();
            }
            paused = false;
            setState(RECORDING);
        }
    }

    /** Current and highest amplitude of the take, in dBFS (-160 for silence). */
    Map<String, Object> amplitude() {
        if (legacy != null) {
            // A legacy take has no capture thread, so its amplitude is sampled here from
            // MediaRecorder's highest amplitude since the previous call.
            setAmplitude(legacy.getMaxAmplitude());
        }
        Map<String, Object> values = new HashMap<>();
        values.put("current", current);
        values.put("max", max);
        return values;
    }

    /** Ends the take; answers its file's path, or null when discarded, streamed or none was running. */
    String stop(boolean discard) throws Exception {
        ConfigParser config = take;
        if (config == null) {
            return null;
        }
        // Cleared first, so a repeated stop, or one after a failure below, returns null at once.
        take = null;
        paused = false;
        try {
            if (legacy != null) {
                MediaRecorder recorder = legacy;
                // Cleared before stopping, and released in finally, so a throwing stop still frees
                // the recorder.
                legacy = null;
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                }
            } else {
                running = false;
                // The loop ends and the thread is joined before the release, so the thread no
                // longer reads the source or writes the file.
                capture.join();
                audioRecord.release();
                audioRecord = null;
                AudioFileWriter out = writer;
                writer = null;
                if (out != null) {
                    out.close();
                }
            }
        } finally {
            // STOPPED is sent, and a discarded file deleted, even when teardown throws; a streamed
            // take has no file.
            setState(STOPPED);
            if (discard && !config.stream) {
                new File(config.path).delete();
            }
        }
        // For example, stop(false) on a file take answers its path, while stop(true) or any
        // streamed take answers null.
        return discard || config.stream ? null : config.path;
    }

    void dispose() throws Exception {
        try {
            stop(false);
        } finally {
            // The looper is quit even if stop throws; quitSafely still runs the tasks that are
            // already due.
            queue.getLooper().quitSafely();
        }
    }
}
