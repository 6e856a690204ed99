/*
 * Records one take at a time from an encoded camera stream, plus optional AAC audio, into an MP4
 * file. setVideoSource binds the stream and moves the state to IDLING. startPending then promotes
 * the queued take, starts the encoders and lets video samples arrive through onEncodedData. The
 * muxer is built lazily in startMuxer from a buffered keyframe. stop asks both encoders to stop,
 * onEncoderStopped records each one, and finish runs once both have stopped: it closes the file,
 * clears the shared buffers, reports the result and tries the next queued take.
 */
package unnamed;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.devices.EncoderDevice;

/** Records one take at a time into an MP4 through MediaMuxer; video reports here, audio through a PluginDispatcher. */
public final class RecorderImpl implements EncodedDataCallback, ErrorConsumer {
    /**
     * Audio state for the current take: ACTIVE while its encoder runs and its samples are
     * expected, ERROR after accept, DISABLED when the take has no audio or after finish.
     */
    static final int AUDIO_ACTIVE = 1;
    static final int AUDIO_ERROR = 2;
    static final int AUDIO_DISABLED = 3;
    // Finalize codes; 5 (bad output) comes from the plugin.
    static final int ERROR_UNKNOWN = 1;
    /**
     * Used when the camera stream goes away mid-take; RecordingListener still reports such a take
     * as finished if bytes were written.
     */
    static final int ERROR_SOURCE_INACTIVE = 4;
    static final int ERROR_ENCODING_FAILED = 6;
    static final int ERROR_NO_VALID_DATA = 8;

    /**
     * Guards state, pendingRecording, activeRecording and stopping; the muxer and buffer fields
     * are changed from callbacks outside it.
     */
    public final Object lock = new Object();
    public RecorderState state = RecorderState.CONFIGURING;
    public long recordingCounter;
    public RecordingEntry activeRecording;
    public RecordingEntry pendingRecording;
    /**
     * callbackExecutor posts onto this main-looper handler, so the audio stop listener runs on the
     * main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Executor callbackExecutor = handler::post;
    public final AtomicReference<RecorderConfig> configValue;
    /** The audio track's format (set through the audio callback). */
    public OutputConfig outputConfig;
    /**
     * startMuxer reads its format for the video track, so it must arrive before the first keyframe
     * is muxed.
     */
    public OutputConfig videoConfig;
    public int audioState = AUDIO_DISABLED;
    public EncodeError audioError;
    public Throwable errorCause;
    /**
     * Null until startMuxer succeeds and again after finish; whether it is null decides if video
     * samples are written at once or buffered.
     */
    public MediaMuxer muxer;
    /**
     * True from an accepted stop until finish; it blocks a second stop and stops new keyframes
     * from being buffered.
     */
    public boolean stopping;
    /**
     * Audio samples waiting for the muxer; startMuxer drains them and finish closes any left.
     */
    public final ArrayList<EncodedData> pendingAudio = new ArrayList<>();
    /**
     * Only the newest keyframe seen before the muxer starts; each new one closes and replaces the
     * older one.
     */
    public EncodedData pendingVideoKeyframe;
    public EncoderDevice videoSource;
    public EncoderDevice audioEncoder;

    public RecorderImpl(RecorderConfig config) {
        configValue = new AtomicReference<>(config);
    }

    /**
     * Takes a plain Object and casts it to an AtomicReference; an empty reference fails checkState
     * instead of returning null.
     */
    public static Object unwrap(Object reference) {
        Object value = ((AtomicReference<?>) reference).get();
        Preconditions.checkState("The recorder has no configuration.", value != null);
        return value;
    }

    /**
     * Only logs and assigns, with no check that the transition is allowed.
     */
    public void setState(RecorderState newState) {
        Helpers.logDebug("Recorder", "Transitioning Recorder internal state: " + state + " --> " + newState);
        state = newState;
    }

    /** The bound camera's stream; null while the camera is unbound, which stops an active take. */
    public void setVideoSource(EncoderDevice source) {
        // Read outside the lock because stop takes the lock itself.
        RecordingEntry active = activeRecording;
        // A lost stream ends the active take with ERROR_SOURCE_INACTIVE before the state is
        // changed below.
        if (source == null && active != null) {
            stop(active.id, ERROR_SOURCE_INACTIVE, null);
        }
        synchronized (lock) {
            videoSource = source;
            // Losing the source while idle means RESETTING; gaining one from CONFIGURING or
            // RESETTING means IDLING, and other states are kept.
            if (source == null && state == RecorderState.IDLING) {
                setState(RecorderState.RESETTING);
            } else if (source != null && (state == RecorderState.CONFIGURING || state == RecorderState.RESETTING)) {
                setState(RecorderState.IDLING);
            }
        }
        // A newly bound source may be what a queued take was waiting for.
        startPending();
    }

    /** Makes the pending take active once a camera stream is bound and no take is finishing. */
    public void startPending() {
        RecordingEntry rec;
        synchronized (lock) {
            // Three conditions must hold: a take is queued, a stream is bound, and no earlier take
            // is still finishing.
            if (state != RecorderState.PENDING_RECORDING || videoSource == null || activeRecording != null) {
                return;
            }
            rec = pendingRecording;
            pendingRecording = null;
            activeRecording = rec;
            // Audio error and format belong to one take, so the previous take's values are
            // cleared.
            audioError = null;
            outputConfig = null;
            // With audio off, audio counts as already stopped, so onEncoderStopped can finish the
            // take on video alone.
            rec.audioStopped = !rec.audioEnabled;
            audioState = rec.audioEnabled ? AUDIO_ACTIVE : AUDIO_DISABLED;
            setState(RecorderState.RECORDING);
        }
        if (rec.audioEnabled) {
            AudioSettings audio = ((RecorderConfig) unwrap(configValue)).audioSettings;
            Completer audioStop = new Completer();
            // When the audio encoder's stop future completes, onEncoderStopped runs on the main
            // thread with video set to false.
            audioStop.future.addListener(() -> onEncoderStopped(rec, false), callbackExecutor);
            // AAC: 1024 samples a frame, each frame a sync sample.
            audioEncoder = new EncoderDevice(MediaFormat.createAudioFormat("audio/mp4a-latm", audio.sampleRate, audio.channelCount),
                    1024L * 1000000 / audio.sampleRate, 1, 256 * audio.channelCount, handler);
            // The frame duration above is 1024 × 1,000,000 / sampleRate microseconds, which at
            // 48000 Hz is 21333 µs. This object is passed both as the data callback and as the
            // error consumer.
            audioEncoder.start(new PluginDispatcher(this, audioStop, this, rec, 3));
        }
        // Video samples and errors for this take come back through this object's
        // EncodedDataCallback methods.
        videoSource.start(this);
        rec.notifyStart();
    }

    /** A pending take ends at once without data, an active one once both encoders stopped. */
    public void stop(long id, int error, Throwable cause) {
        RecordingEntry rec;
        synchronized (lock) {
            // A take that was only queued has written nothing, so it ends here at once.
            rec = pendingRecording;
            if (rec != null && rec.id == id) {
                pendingRecording = null;
                if (state == RecorderState.PENDING_RECORDING) {
                    // If another take is still active, it is finishing, so the state becomes
                    // STOPPING; otherwise the recorder returns to its idle state.
                    setState(activeRecording != null ? RecorderState.STOPPING : idleState());
                }
                // The file that attach created is removed, and the take is reported as
                // ERROR_NO_VALID_DATA whatever code was passed in.
                rec.outputFile.delete();
                rec.notifyFinalize(ERROR_NO_VALID_DATA, cause);
                return;
            }
            rec = activeRecording;
            // Stale ids and repeated stops are ignored, so the first error code and cause are the
            // ones kept.
            if (rec == null || rec.id != id || stopping) {
                return;
            }
            stopping = true;
            rec.error = error;
            rec.cause = cause;
            setState(RecorderState.STOPPING);
        }
        // finish waits until onEncoderStopped has seen both encoders stopped.
        videoSource.stop();
        // Audio is skipped when it is already stopped, which covers a take recorded without audio.
        if (audioEncoder != null && !rec.audioStopped) {
            audioEncoder.stop();
        }
    }

    /**
     * Picks the resting state after a take: ERROR once an encode error has been recorded,
     * otherwise IDLING with a bound stream, otherwise RESETTING.
     */
    RecorderState idleState() {
        if (errorCause != null) {
            return RecorderState.ERROR;
        }
        return videoSource != null ? RecorderState.IDLING : RecorderState.RESETTING;
    }

    public void notifyError(RecordingEntry rec, int errorCode, Throwable cause) {
        rec.notifyFinalize(errorCode, cause);
    }

    /**
     * Nothing happens if the muxer already exists or no keyframe is buffered. An audio track is
     * added only when audio is active and its format is known.
     */
    public void startMuxer(RecordingEntry rec) {
        EncodedData key = pendingVideoKeyframe;
        if (muxer != null || key == null) {
            return;
        }
        try {
            MediaMuxer newMuxer = new MediaMuxer(rec.outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            rec.videoTrack = newMuxer.addTrack(videoConfig.format);
            if (audioState == AUDIO_ACTIVE && outputConfig != null) {
                rec.audioTrack = newMuxer.addTrack(outputConfig.format);
            }
            newMuxer.start();
            muxer = newMuxer;
        } catch (IOException | RuntimeException e) {
            // On failure the muxer stays null and the keyframe stays buffered; the take stops with
            // ERROR_UNKNOWN.
            stop(rec.id, ERROR_UNKNOWN, e);
            return;
        }
        // The keyframe is written first, so the video track starts on a sync sample.
        pendingVideoKeyframe = null;
        rec.write(muxer, rec.videoTrack, key);
        // Audio older than the first keyframe is left out, so both tracks start together.
        for (EncodedData audio : pendingAudio) {
            // Example: with the keyframe at 500000 µs, audio at 480000 is dropped and audio at
            // 520000 is written. Every buffered sample is closed either way.
            if (rec.audioTrack >= 0 && audio.timeUs() >= key.timeUs()) {
                rec.write(muxer, rec.audioTrack, audio);
            }
            audio.close();
        }
        pendingAudio.clear();
    }

    public void writeAudioData(EncodedData data, RecordingEntry rec) {
        // audioTrack is set only when startMuxer built a muxer, and finish clears activeRecording,
        // so a write here always goes to a running muxer.
        if (rec.audioTrack >= 0 && rec == activeRecording) {
            rec.write(muxer, rec.audioTrack, data);
        }
    }

    @Override
    public void onOutputConfig(OutputConfig config) {
        videoConfig = config;
    }

    /** Video samples: the muxer waits for a keyframe (and, with audio, for audio data too). */
    @Override
    public void onEncodedData(EncodedData data) {
        RecordingEntry rec = activeRecording;
        // Once the muxer runs, every sample is written. Before that, only keyframes are kept, and
        // other frames are dropped.
        if (rec != null && muxer != null) {
            rec.write(muxer, rec.videoTrack, data);
        } else if (rec != null && !stopping && data.isKeyFrame()) {
            if (pendingVideoKeyframe != null) {
                pendingVideoKeyframe.close();
            }
            // Wrapped because the incoming sample is closed at the end of this method.
            pendingVideoKeyframe = new BufferedEncodedData(data);
            // With active audio and no audio queued yet, muxer start is put off so the audio track
            // can be added. accept starts the muxer if audio fails first.
            if (audioState != AUDIO_ACTIVE || !pendingAudio.isEmpty()) {
                startMuxer(rec);
            }
        }
        // Every incoming sample is closed here, whether it was written, buffered or dropped.
        data.close();
    }

    /** A failed camera encoder ends the take; the recorder stays in ERROR until the next start. */
    @Override
    public void onEncodeError(EncodeError error) {
        // errorCause is kept, so idleState returns ERROR after this take.
        errorCause = error;
        if (activeRecording != null) {
            // The stop leads to STOPPING, and finish then lands on ERROR through idleState.
            stop(activeRecording.id, ERROR_ENCODING_FAILED, error);
        } else {
            setState(RecorderState.ERROR);
        }
    }

    @Override
    public void onEncodeStop() {
        // Treated as the video stop of whichever take is active at the moment.
        onEncoderStopped(activeRecording, true);
    }

    /** Audio errors: the take goes on without audio. */
    @Override
    public void accept(EncodeError error) {
        Helpers.logWarn("Recorder", "Audio encoder failed: " + error.getMessage());
        audioError = error;
        audioState = AUDIO_ERROR;
        RecordingEntry rec = activeRecording;
        // The take goes on without an audio track: audioState is now ERROR, so startMuxer adds no
        // audio track and onEncodedData no longer waits for audio.
        if (rec != null && !stopping) {
            audioEncoder.stop();
            startMuxer(rec);
        }
    }

    void onEncoderStopped(RecordingEntry rec, boolean video) {
        // Late callbacks for a take that has already finished are ignored.
        if (rec == null || rec != activeRecording) {
            return;
        }
        if (video) {
            rec.videoStopped = true;
        } else {
            rec.audioStopped = true;
        }
        // An encoder that stops on its own, as audio does after an error, only sets its flag;
        // finishing also needs a requested stop.
        if (rec.videoStopped && rec.audioStopped && stopping) {
            finish(rec);
        }
    }

    /**
     * Reports the take's code and cause. A failing muxer.stop becomes ERROR_UNKNOWN unless an
     * error is already set, and a take that never started its muxer becomes ERROR_NO_VALID_DATA
     * and loses its file.
     */
    void finish(RecordingEntry rec) {
        int error = rec.error;
        Throwable cause = rec.cause;
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (RuntimeException e) {
                error = error == 0 ? ERROR_UNKNOWN : error;
                cause = cause == null ? e : cause;
            }
            muxer.release();
            muxer = null;
        } else {
            error = error == 0 ? ERROR_NO_VALID_DATA : error;
            rec.outputFile.delete();
        }
        // Buffers are cleared, so the next take starts with no leftover samples.
        for (EncodedData audio : pendingAudio) {
            audio.close();
        }
        pendingAudio.clear();
        pendingVideoKeyframe = null;
        synchronized (lock) {
            activeRecording = null;
            stopping = false;
            audioEncoder = null;
            audioState = AUDIO_DISABLED;
            // If a new take was queued meanwhile, the state is no longer STOPPING; it is left as
            // it is so startPending can start that take.
            if (state == RecorderState.STOPPING) {
                setState(idleState());
            }
        }
        // The finalize notice is posted before the next queued take is started.
        rec.notifyFinalize(error, cause);
        startPending();
    }
}
