/*
 * Turns player and recorder callbacks into replies and events on a RecordingSession. The kind-0
 * instance answers the parked prepare reply and reports reference errors. The instance that hears
 * a take answers the parked start reply, runs the duration limit, and on finalize either fails the
 * start and stop replies or builds the take's facts for the stop reply or finishedResult.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Kind 0 hears the reference player and answers prepare; kind 1 hears one take and answers start and stop. */
public final class RecordingListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public final CameraPlayer player;
    public final RecordingSession session;
    public final RecordingConfig config;
    public final File file;
    public final int kind;

    public RecordingListener(CameraPlayer player, RecordingSession session, RecordingConfig config, File file, int kind) {
        this.player = player;
        this.session = session;
        this.config = config;
        this.file = file;
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The prepared flag is set before the playback state is applied.
        player.prepared = true;
        player.applyPlaybackState(3, false);
        // The parked reply is taken and cleared, so it is answered only once.
        CallResult result = session.prepareResult;
        session.prepareResult = null;
        session.setState("ready");
        if (result != null) {
            result.success(RecordingSession.event("camera", session.useFrontCamera ? "front" : "back", "referenceDurationMs", (long) mp.getDuration()));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.applyPlaybackState(4, false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // During prepare, the error answers the parked reply and moves the session to error.
        // Afterwards it only updates playback and emits an event.
        String message = "Reference video error " + what + "/" + extra;
        CallResult result = session.prepareResult;
        session.prepareResult = null;
        if (result != null) {
            session.setState("error");
            session.replyError(result, "reference_error", message);
        } else {
            player.applyPlaybackState(1, false);
            session.emit("error", RecordingSession.event("code", "reference_error", "message", message));
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    /** The take records: the reference plays from its start and the parked start reply is answered. */
    public void onStart(RecordingEntry rec) {
        // Wall-clock start, reported later as startedAtMs.
        session.startTimestamp = System.currentTimeMillis();
        player.restart();
        session.setState("recording");
        if (config.maxDurationMs != null) {
            // The limit timer calls stopRecording; onFinalize removes it.
            session.handler.postDelayed(session.limitStop, config.maxDurationMs);
        }
        CallResult start = session.startResult;
        session.startResult = null;
        if (start != null) {
            start.success(rec.outputFile.getAbsolutePath());
        }
    }

    /** The take ended (a lost camera still leaves a take): its facts answer the parked stop, else wait in finishedResult. */
    public void onFinalize(RecordingEntry rec, int error, Throwable cause) {
        // The timer is cancelled so it cannot stop a later take.
        session.handler.removeCallbacks(session.limitStop);
        player.pause();
        // The session's handle is cleared only if it still belongs to this take.
        if (session.activeRecording != null && session.activeRecording.id == rec.id) {
            session.activeRecording = null;
        }
        // stopped makes any later stopRecording call do nothing.
        session.stopped = true;
        if (!session.state.equals("released")) {
            session.setState("ready");
        }
        CallResult start = session.startResult;
        CallResult stop = session.stopResult;
        session.startResult = null;
        session.stopResult = null;
        // A take fails when no bytes were written or its code is neither 0 nor
        // ERROR_SOURCE_INACTIVE. For example, a lost camera (code 4) after writing still succeeds,
        // while code 6 fails.
        if (rec.bytes == 0 || error != 0 && error != RecorderImpl.ERROR_SOURCE_INACTIVE) {
            String message = "La grabaci\u00f3n fall\u00f3 (c\u00f3digo " + error + ")" + (cause != null ? ": " + cause.getMessage() : "");
            if (start != null) {
                start.error("recording_error", message, null);
            }
            if (stop != null) {
                stop.error("recording_error", message, null);
            }
            session.emit("error", RecordingSession.event("code", "recording_error", "message", message));
            return;
        }
        CameraSelectorHolder selector = session.cameraEntry.selector;
        // Path and size are read from this listener's file, while duration comes from the take's
        // written timestamps.
        Map<String, Object> facts = RecordingSession.event("path", file.getAbsolutePath(), "durationMs", (rec.lastUs - rec.firstUs) / 1000,
                "sizeBytes", file.length(), "width", selector.width, "height", selector.height, "frameRate", selector.frameRate,
                "camera", selector.lens == LensSelector.FRONT ? "front" : "back", "mirrored", selector.mirror,
                "hasAudio", rec.audioTrack >= 0, "referenceUrl", config.referenceUrl, "startedAtMs", session.startTimestamp);
        // With no parked stop reply (a timer stop or a lost camera), the facts wait in
        // finishedResult.
        if (stop != null) {
            stop.success(facts);
        } else {
            session.finishedResult = facts;
        }
        // emit adds a "type" key to the map it gets, so it receives a copy, and the facts kept or
        // returned stay without it.
        session.emit("recordingFinished", new HashMap<>(facts));
    }
}
