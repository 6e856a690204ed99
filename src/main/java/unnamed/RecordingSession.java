/*
 * Drives one camera session on the main thread. prepare builds a recorder and binds a camera, then
 * loads the reference video; the reply is parked until the player reports back. stopRecording and
 * the duration timer stop the take through its handle, and RecordingListener answers the parked
 * start and stop replies. release tears everything down. Each change goes out through emit as a
 * map with a "type" key.
 */
package unnamed;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * One camera session: the bound camera, its recorder, the reference player and the parked replies.
 * Its state (idle, preparing, ready, recording, stopping, error, released) goes out as "state" events.
 */
@SuppressWarnings("unchecked")
public final class RecordingSession {
    public final Activity activity;
    public final CameraRegistry cameraEntry;
    public final Function1 emitter;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Ends the take when maxDurationMs is reached. */
    public final Runnable limitStop = this::stopRecording;
    /**
     * One of the strings named in the class comment; setState emits every change.
     */
    public String state = "idle";
    public RecordingConfig config;
    public CameraProvider cameraProvider;
    public CameraRecorderHolder recorderHolder;
    public CameraPlayer cameraPlayer;
    public boolean useFrontCamera = true;
    public RecordingHandle activeRecording;
    /**
     * Parked replies: each is answered once and then set to null, so a later callback cannot
     * answer it again.
     */
    public CallResult prepareResult;
    public CallResult startResult;
    public CallResult stopResult;
    /**
     * A finished take's facts when no stop reply was waiting.
     */
    public Map<String, Object> finishedResult;
    /**
     * Set when a stop is requested or the take is finalized; it makes stopRecording do nothing
     * after that.
     */
    public boolean stopped;
    public long startTimestamp;

    public RecordingSession(Activity activity, CameraRegistry cameraEntry, Function1 emitter) {
        this.activity = activity;
        this.cameraEntry = cameraEntry;
        this.emitter = emitter;
    }

    /** Binds the camera (front if any), loads the reference and replies once it is prepared; a failed bind is retried twice. */
    public void prepare(RecordingConfig config, CallResult result, int attempt) {
        if (state.equals("released")) {
            result.error("not_prepared", "La sesi\u00f3n se ha cerrado", null);
            return;
        }
        this.config = config;
        setState("preparing");
        CameraProvider provider = new CameraProvider(activity);
        // The front lens is preferred; the back lens is used only when there is no front one.
        boolean front = provider.hasCamera(LensSelector.FRONT);
        if (!front && !provider.hasCamera(LensSelector.BACK)) {
            setState("error");
            replyError(result, "no_camera", "Este m\u00f3vil no tiene c\u00e1mara");
            return;
        }
        try {
            // The channel count is 0 when the config asks for no audio.
            AudioSettings audio = new AudioSettings(MediaRecorder.AudioSource.CAMCORDER, 48000, config.recordAudio ? 1 : 0, AudioFormat.ENCODING_PCM_16BIT);
            recorderHolder = new CameraRecorderHolder(new RecorderImpl(new RecorderConfig(audio)));
            CameraSelectorHolder selector = new CameraSelectorHolder();
            cameraEntry.selector = selector;
            bindCamera(provider, selector, config, front);
            cameraProvider = provider;
        } catch (Exception e) {
            // Attempts 0 and 1 are retried 300 ms later, so there are three tries in all before
            // camera_error.
            if (attempt < 2) {
                handler.postDelayed(() -> prepare(config, result, attempt + 1), 300);
                return;
            }
            Log.e("TokotoRecorder", "No se pudo abrir la c\u00e1mara", e);
            setState("error");
            replyError(result, "camera_error", e.getMessage());
            return;
        }
        // Parked until the kind-0 listener's onPrepared or onError answers it.
        prepareResult = result;
        CameraPlayer player = new CameraPlayer();
        cameraPlayer = player;
        cameraEntry.player = player;
        if (cameraEntry.referenceSurface != null) {
            player.setDisplay(cameraEntry.referenceSurface);
        }
        try {
            // The kind-0 listener has no file; it only handles prepare and playback.
            player.load(config.referenceUrl, new RecordingListener(player, this, config, null, 0));
        } catch (Exception e) {
            // The reply is unparked first so it cannot be answered a second time by a player
            // callback.
            prepareResult = null;
            setState("error");
            replyError(result, "reference_error", e.getMessage());
        }
    }

    /** Binds the lens on that side; the preview is mirrored for the front lens when the config asks. */
    public void bindCamera(CameraProvider provider, CameraSelectorHolder selector, RecordingConfig config, boolean front) throws Exception {
        LensSelector lens = front ? LensSelector.FRONT : LensSelector.BACK;
        // Mirroring applies only to the front lens, and only when the config asks for it.
        selector.select(lens, config.targetHeight, config.frameRate, front && config.mirrorFrontCamera);
        selector.applyTo(cameraEntry.previewView);
        provider.bind(selector, recorderHolder);
        useFrontCamera = front;
        emit("camera", event("camera", front ? "front" : "back", "width", selector.width, "height", selector.height));
    }

    /** The parked stop reply (if any) is answered when the take is finalized. */
    public void stopRecording() {
        RecordingHandle handle = activeRecording;
        // With no take, or one already stopping or finalized, the call does nothing; this also
        // covers the limit timer firing late.
        if (handle == null || stopped) {
            return;
        }
        // stopped is set before handle.stop, so repeat calls return early.
        stopped = true;
        setState("stopping");
        handle.stop();
    }

    public void replyError(CallResult result, String code, String message) {
        result.error(code, message, null);
        emit("error", event("code", code, "message", message));
    }

    public void setState(String newState) {
        state = newState;
        emit("state", event("state", newState));
    }

    /**
     * Builds a map from alternating keys and values; keys must be Strings, and an odd number of
     * arguments throws on the last key.
     */
    public static Map<String, Object> event(Object... pairs) {
        Map<String, Object> event = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            event.put((String) pairs[i], pairs[i + 1]);
        }
        return event;
    }

    public void emit(String type, Map<String, Object> event) {
        // Writes "type" into the map passed in.
        event.put("type", type);
        emitter.invoke(event);
    }

    /** Ends an active take, unbinds the camera, releases the player and refuses an unanswered prepare. */
    public void release() {
        if (state.equals("released")) {
            return;
        }
        // The limit timer is removed first so it cannot fire on a released session.
        handler.removeCallbacks(limitStop);
        if (activeRecording != null) {
            activeRecording.stop();
        }
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        if (cameraPlayer != null) {
            cameraPlayer.release();
            // The registry's player is cleared only if it is still this session's player.
            if (cameraEntry.player == cameraPlayer) {
                cameraEntry.player = null;
            }
        }
        // The state is set to released before the prepare reply is refused, so prepare's retry
        // sees it.
        setState("released");
        if (prepareResult != null) {
            prepareResult.error("not_prepared", "La sesi\u00f3n se ha cerrado", null);
            prepareResult = null;
        }
    }
}
