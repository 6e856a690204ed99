/*
 * Drives a plugin session over the methods channel with two fake cameras (back "0", front "1"),
 * granted camera and microphone permissions, and a reference of 5000 ms registered with
 * ShadowMediaPlayer. call returns a one-slot array that holds "unanswered" until the reply or
 * error code arrives; run also advances the main looper by a given time, which is the clock that
 * recording durations follow. states picks the "state" values out of the collected events. Tests
 * cover prepare, camera switching, starting and stopping takes, backgrounding and which recorder
 * states accept a new take.
 */
package unnamed;

import static android.hardware.camera2.CameraCharacteristics.LENS_FACING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.RecorderState.*;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SessionPluginTest {
    static final String URL = "https://x/ref.mp4";
    static final Map<String, Object> PREP = Map.of("referenceUrl", URL);
    final EngineMessenger m = new EngineMessenger();
    final List<Map<?, ?>> events = new ArrayList<>();
    final TokotoRecorderPlugin plugin = new TokotoRecorderPlugin();
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        lens("0", CameraCharacteristics.LENS_FACING_BACK);
        lens("1", CameraCharacteristics.LENS_FACING_FRONT);
        // The 5000 ms duration is what prepare reports as referenceDurationMs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
        plugin.onAttachedToEngine(new FlutterPluginBinding(m, new PlatformViewRegistryImpl()));
        plugin.onAttachedToActivity(new ActivityPluginBindingImpl(activity));
        m.dartSide = (ch, msg, r) -> events.add((Map<?, ?>) DefaultCodec.INSTANCE.decodeEnvelope(msg));
        m.sendFromDart("tokoto_recorder/events", DefaultCodec.INSTANCE.encodeMethodCall(new CallInfo(18, "listen", null)), r -> { });
    }

    void lens(String id, int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(LENS_FACING, facing);
        shadowOf(activity.getSystemService(CameraManager.class)).addCamera(id, c);
    }

    /** Sends a call as the engine does; the reply (error code for errors) lands in [0]. */
    Object[] call(String method, Object args) {
        Object[] out = {"unanswered"};
        m.sendFromDart("tokoto_recorder/methods", DefaultCodec.INSTANCE.encodeMethodCall(new CallInfo(18, method, args)), r -> {
            try {
                out[0] = DefaultCodec.INSTANCE.decodeEnvelope(r);
            } catch (FlutterException e) {
                out[0] = e.code;
            }
        });
        return out;
    }

    Object run(String method, Object args, long ms) {
        Object[] out = call(method, args);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return out[0];
    }

    List<Object> states() {
        List<Object> s = new ArrayList<>();
        for (Map<?, ?> e : events) if ("state".equals(e.get("type"))) s.add(e.get("state"));
        return s;
    }

    @Test
    public void prepareBindsCameraAndLoadsReference() {
        // An unregistered URL fails with reference_error, emitting error and released states
        // before the next prepare.
        assertEquals("reference_error", run("prepare", Map.of("referenceUrl", "https://x/missing.mp4"), 200));
        // frameRate given as a string is ignored; the source keeps 30 fps.
        Object reply = run("prepare", Map.of("referenceUrl", URL, "frameRate", "24"), 200);
        assertEquals(Map.of("camera", "front", "referenceDurationMs", 5000L), reply);
        assertEquals(List.of("preparing", "error", "released", "preparing", "ready"), states());
        assertTrue(events.contains(Map.of("type", "camera", "camera", "front", "width", 720, "height", 1280)));
        RecorderImpl rec = plugin.session.recorderHolder.recorder;
        assertEquals(IDLING, rec.state);
        assertEquals(30, rec.videoSource.format.getInteger("frame-rate"));
    }

    @Test
    public void switchCameraTurnsToTheOtherLens() {
        assertEquals("not_prepared", run("switchCamera", null, 0));
        run("prepare", PREP, 200);
        // Each switch toggles the lens and answers the new side.
        assertEquals("back", run("switchCamera", null, 0));
        assertEquals("front", run("switchCamera", null, 0));
        shadowOf(activity.getSystemService(CameraManager.class)).removeCamera("0");
        // With the back camera gone, switching fails and the front lens stays selected.
        assertEquals("no_camera", run("switchCamera", null, 0));
        assertSame(LensSelector.FRONT, plugin.session.cameraEntry.selector.lens);
    }

    @Test
    public void startAndStopRecordATake() {
        assertEquals("not_prepared", run("startRecording", null, 0));
        assertEquals("not_prepared", run("stopRecording", null, 0));
        call("prepare", PREP);
        // prepare was not idled yet, so the session is not ready when the call is handled.
        assertEquals("not_ready", run("startRecording", null, 200));
        assertEquals("not_recording", run("stopRecording", null, 0));
        Object[] start = call("startRecording", null);
        // The start reply is held until the take is finalized, so it stays pending here.
        assertEquals("unanswered", start[0]);
        // While a take runs, another start and a camera switch both fail with "recording".
        assertEquals("recording", call("startRecording", null)[0]);
        // The 1000 ms idle also lets the take run, after which start[0] holds the file path.
        assertEquals("recording", run("switchCamera", null, 1000));
        File path = new File((String) start[0]);
        assertEquals(new File(activity.getCacheDir(), "tokoto_recordings"), path.getParentFile());
        assertTrue(path.getName().endsWith(".mp4"));
        Map<?, ?> facts = (Map<?, ?>) run("stopRecording", null, 100);
        assertEquals(path.getPath(), facts.get("path"));
        assertEquals(path.length(), facts.get("sizeBytes"));
        assertTrue(path.length() > 0 && (Long) facts.get("startedAtMs") > 0);
        long ms = (Long) facts.get("durationMs");
        // The reported duration must fall in (900, 1000] ms for the 1000 ms recorded.
        assertTrue(ms + "", ms > 900 && ms <= 1000);
        assertEquals(List.of(720, 1280, 30, "front", true, true, URL), List.of(facts.get("width"), facts.get("height"),
                facts.get("frameRate"), facts.get("camera"), facts.get("mirrored"), facts.get("hasAudio"), facts.get("referenceUrl")));
        assertEquals(List.of("preparing", "ready", "recording", "stopping", "ready"), states());
    }

    @Test
    public void pauseForBackgroundStopsTheTake() {
        // Before prepare, pauseForBackground simply answers null.
        assertNull(run("pauseForBackground", null, 0));
        run("prepare", PREP, 200);
        run("startRecording", null, 500);
        // The reference player plays during the take and is paused by backgrounding.
        assertTrue(plugin.session.cameraPlayer.player.isPlaying());
        assertNull(run("pauseForBackground", null, 100));
        assertFalse(plugin.session.cameraPlayer.player.isPlaying());
        assertNull(plugin.session.activeRecording);
        assertEquals("recordingFinished", events.get(events.size() - 1).get("type"));
        // The finished take's facts are still returned once, after which no take remains.
        assertTrue(run("stopRecording", null, 0) instanceof Map);
        assertEquals("not_recording", run("stopRecording", null, 0));
    }

    @Test
    public void recorderStatesThatAcceptANewTake() {
        run("prepare", PREP, 200);
        RecorderImpl rec = plugin.session.recorderHolder.recorder;
        RecordingEntry other = new RecordingEntry(null, null, null, false, 0);
        for (RecorderState s : RecorderState.values()) {
            // These states accept a new take; the rest must answer "recording" and keep their
            // state.
            boolean accepts = EnumSet.of(CONFIGURING, IDLING, STOPPING, RESETTING, ERROR).contains(s);
            plugin.session.activeRecording = null;
            rec.state = s;
            // Non-accepting states up to ordinal 3 get a pending recording, and those from ordinal
            // 3 on get an active one.
            rec.pendingRecording = accepts || s.ordinal() > 3 ? null : other;
            rec.activeRecording = accepts || s.ordinal() < 3 ? null : other;
            assertEquals(s + "", accepts ? "unanswered" : "recording", call("startRecording", null)[0]);
            assertEquals(s + "", accepts, plugin.session.activeRecording != null);
            // An accepted start moves the recorder to PENDING_RECORDING with its reply still
            // pending.
            assertEquals(accepts ? PENDING_RECORDING : s, rec.state);
        }
        rec.state = ERROR;
        rec.errorCause = new Exception();
        rec.pendingRecording = rec.activeRecording = null;
        // Starting from ERROR clears the stored cause, and after 100 ms the recorder is recording.
        run("startRecording", null, 100);
        assertNull(rec.errorCause);
        assertEquals(RECORDING, rec.state);
    }
}
