/*
 * Drives the plugin end to end under Robolectric. start() builds an Activity, registers a back and
 * a front lens and the reference video's media info, and installs a Dart-side handler that prints
 * every decoded event. It then attaches the plugin to the messenger and the Activity and sends
 * listen on the events channel. send() encodes a kind-18 CallInfo, prints the decoded reply, error
 * or pending state, then idles the main looper so posted and delayed work runs. Each test must
 * call start() first, and must deliver a permission result through the binding before it calls
 * prepare.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the plugin the way the Flutter engine does (messenger, plugin binding, Activity binding) and sends
 * each of its methods as the Dart side would, printing every reply and event. Robolectric plays the device:
 * two camera lenses, the reference video and the user's answers to the permission dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    /**
     * The same string is registered with ShadowMediaPlayer in start() and sent as referenceUrl, so
     * prepare finds media info for it.
     */
    static final String REFERENCE = "https://example.org/reference.mp4";
    final EngineMessenger messenger = new EngineMessenger();
    final TokotoRecorderPlugin plugin = new TokotoRecorderPlugin();
    /**
     * Set by start(); the tests read both fields only after start() has run.
     */
    Activity activity;
    ActivityPluginBindingImpl binding;

    void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each facing constant doubles as its camera id through "" + facing, so the two lenses get
        // different ids.
        for (int facing : new int[] {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT}) {
            CameraCharacteristics lens = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(lens).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf(activity.getSystemService(CameraManager.class)).addCamera("" + facing, lens);
        }
        // MediaInfo takes a duration of 5000 ms and a preparation delay of 100 ms, so prepare's
        // later idle of 300 or 1000 ms lets preparation complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(REFERENCE), new ShadowMediaPlayer.MediaInfo(5000, 100));
        // This is installed before the plugin is attached, so events sent during attach or the
        // listen call are printed as well.
        messenger.dartSide = (channel, message, reply) ->
                System.out.println("  event: " + DefaultCodec.INSTANCE.decodeEnvelope(message));
        plugin.onAttachedToEngine(new FlutterPluginBinding(messenger, new PlatformViewRegistryImpl()));
        binding = new ActivityPluginBindingImpl(activity);
        plugin.onAttachedToActivity(binding);
        // The listen call goes out on the events channel before any method call, so events from
        // later calls have a subscriber.
        send("tokoto_recorder/events", "listen", null, 0);
    }

    /** Sends one encoded call, prints its decoded reply when it comes, and lets the device run for ms. */
    Object send(String channel, String method, Object arguments, long ms) {
        // One-element arrays let the reply lambda store results, because captured locals must be
        // effectively final.
        Object[] answer = {null};
        boolean[] answered = {false};
        messenger.sendFromDart(channel, DefaultCodec.INSTANCE.encodeMethodCall(new CallInfo(18, method, arguments)), reply -> {
            try {
                // A null reply means the message was not handled, so it is printed as not
                // implemented rather than decoded.
                answer[0] = reply == null ? "(no answer: not implemented)" : DefaultCodec.INSTANCE.decodeEnvelope(reply);
            } catch (FlutterException e) {
                // An error envelope decodes by throwing FlutterException; its code and message
                // become the printed answer.
                answer[0] = "error " + e.code + ": " + e.getMessage();
            }
            answered[0] = true;
            System.out.println(method + " -> " + answer[0]);
        });
        // If the reply did not arrive during sendFromDart, it waits on main-looper work and prints
        // during the idle below or a later call.
        if (!answered[0]) {
            System.out.println(method + " ... (answer pending)");
        }
        // idleFor advances the Robolectric clock by ms and runs the tasks due in that time; with
        // 0, it runs only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // This returns null while the answer is still pending.
        return answer[0];
    }

    Object call(String method, Object arguments, long ms) {
        return send("tokoto_recorder/methods", method, arguments, ms);
    }

    @Test
    public void withoutPermissions() {
        System.out.println("== The user refuses the camera and the microphone");
        start();
        call("requestPermissions", null, 0);
        // Rationale flags set to true mirror the state after a refusal that may be asked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO", true);
        // A grant result of -1 is PackageManager.PERMISSION_DENIED; the binding hands the result
        // to every registered listener.
        binding.onRequestPermissionsResult(28864, new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, new int[] {-1, -1});
        call("prepare", Map.of("referenceUrl", REFERENCE), 1000);
        call("startRecording", null, 0);
        call("stopRecording", null, 200);
        call("dispose", null, 0);
    }

    @Test
    public void withPermissions() throws IOException {
        System.out.println("== The user allows the camera and the microphone");
        start();
        call("requestPermissions", null, 0);
        // The permissions are granted in the shadow before the result arrives, so permission
        // checks agree with the grant results of 0 (PERMISSION_GRANTED).
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        binding.onRequestPermissionsResult(28864, new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, new int[] {0, 0});
        call("prepare", Map.of("referenceUrl", REFERENCE, "targetHeight", 1280, "frameRate", 30), 300);
        call("switchCamera", null, 0);
        // This stop comes before any start; the take of about 1000 ms follows.
        call("stopRecording", null, 0);
        call("startRecording", null, 1000);
        // The cast expects a map reply; its "path" entry is the take file that both render calls
        // use.
        Map<?, ?> take = (Map<?, ?>) call("stopRecording", null, 200);
        call("pauseForBackground", null, 0);
        File audio = new File(activity.getCacheDir(), "reference.m4a");
        // 4096 bytes are written to the cache file whose path render receives as audioPath.
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[4096]);
        }
        String output = new File(activity.getCacheDir(), "renders/out.mp4").getPath();
        List<Map<String, Object>> overlays = List.of(
                Map.of("type", "text", "x", 0.5, "y", 0.2, "payload", Map.of("text", "Hola", "color", "#FFEE00")),
                Map.of("type", "emoji", "x", 0.8, "y", 0.8, "rotation", 15, "payload", Map.of("emoji", "\uD83C\uDF89")));
        call("render", Map.of("videoPath", take.get("path"), "audioPath", audio.getPath(), "outputPath", output,
                "referenceOffsetMs", 0, "trimEndMs", 800, "speed", 1.5, "filter", "warm", "overlays", overlays), 1000);
        // The second render passes only the two paths, with no audio, trim, speed, filter or
        // overlays.
        call("render", Map.of("videoPath", take.get("path"), "outputPath", output), 0);
        call("cancelRender", null, 0);
        call("fly", null, 0);
        call("dispose", null, 0);
        // This dispose comes after detaching from the engine, which exercises the channel once the
        // plugin is detached.
        plugin.onDetachedFromEngine(null);
        call("dispose", null, 0);
    }
}
