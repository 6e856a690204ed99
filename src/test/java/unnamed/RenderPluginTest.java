/*
 * Exercises render and cancelRender over the "tokoto_recorder/methods" channel of a plugin
 * attached to an engine and activity, collecting progress from "tokoto_recorder/events". start
 * attaches a fresh plugin, writes a take.mp4 of random bytes to the cache dir and returns the
 * render arguments. Replies arrive asynchronously in the list call returns, so tests idle or step
 * the main looper before checking them. The output is expected to match the take byte for byte,
 * written in 64 KiB steps.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderPluginTest {
    EngineMessenger m = new EngineMessenger();
    List<Object> events = new ArrayList<>();
    File dir;

    List<Object> call(String method, Object args) {
        List<Object> out = new ArrayList<>();
        // Errors are recorded as "code:details".
        m.sendFromDart("tokoto_recorder/methods", DefaultCodec.INSTANCE.encodeMethodCall(new CallInfo(18, method, args)), r -> {
            try {
                out.add(DefaultCodec.INSTANCE.decodeEnvelope(r));
            } catch (FlutterException e) {
                out.add(e.code + ":" + e.details);
            }
        });
        return out;
    }

    Map<String, Object> start(int bytes, String out) throws Exception {
        TokotoRecorderPlugin p = new TokotoRecorderPlugin();
        p.onAttachedToEngine(new FlutterPluginBinding(m, new PlatformViewRegistryImpl()));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        p.onAttachedToActivity(new ActivityPluginBindingImpl(a));
        m.dartSide = (c, msg, r) -> events.add(DefaultCodec.INSTANCE.decodeEnvelope(msg));
        m.sendFromDart("tokoto_recorder/events", DefaultCodec.INSTANCE.encodeMethodCall(new CallInfo(18, "listen", null)), r -> { });
        dir = a.getCacheDir();
        byte[] data = new byte[bytes];
        // Seeded, so the take's bytes are the same on every run.
        new Random(1).nextBytes(data);
        Files.write(new File(dir, "take.mp4").toPath(), data);
        // ref.m4a is never created; trimStartMs is left to its default.
        return new HashMap<>(Map.of("videoPath", dir + "/take.mp4", "audioPath", dir + "/ref.m4a", "outputPath", dir + "/" + out,
                "referenceOffsetMs", 0, "trimEndMs", 3000));
    }

    @Test
    public void renderExportsAndReportsProgress() throws Exception {
        Map<String, Object> args = start(200_000, "new/out.mp4");
        args.put("speed", "fast"); // wrong type: default 1.0
        args.put("filter", "bw");
        args.put("overlays", List.of(Map.of("type", "emoji", "payload", Map.of("emoji", "x"))));
        List<Object> reply = call("render", args);
        // Empty right after the call, because the reply only arrives as the looper runs.
        assertEquals(List.of(), reply);
        shadowOf(Looper.getMainLooper()).idle();
        File out = new File(dir, "new/out.mp4");
        assertEquals(List.of(out.getPath()), reply);
        assertArrayEquals(Files.readAllBytes(new File(dir, "take.mp4").toPath()), Files.readAllBytes(out.toPath()));
        // The last event reports progress 1.0 after at least one earlier event.
        assertEquals(Map.of("type", "renderProgress", "progress", 1.0), events.get(events.size() - 1));
        assertTrue(events.size() >= 2);
    }

    @Test
    public void cancelRenderReleasesRunningRender() throws Exception {
        List<Object> reply = call("render", start(200_000, "out.mp4"));
        shadowOf(Looper.getMainLooper()).runOneTask(); // first 64 KiB written
        File out = new File(dir, "out.mp4");
        assertEquals(65536, out.length());
        // cancelRender answers null, and the running render's own reply turns into a
        // render_cancelled error.
        assertEquals(Arrays.asList((Object) null), call("cancelRender", null));
        assertEquals(List.of("render_cancelled:32"), reply);
        // The partial output is deleted.
        assertFalse(out.exists());
        shadowOf(Looper.getMainLooper()).idle();
        // Later looper tasks add no second reply.
        assertEquals(1, reply.size());
        // With nothing running, cancelRender still answers null.
        assertEquals(Arrays.asList((Object) null), call("cancelRender", null));
    }

    @Test
    public void setupAndExportFailures() throws Exception {
        Map<String, Object> args = start(10, "out.mp4");
        // A negative trim start is rejected at once with null details.
        args.put("trimStartMs", -5);
        assertEquals(List.of("render_error:null"), call("render", args));
        args.put("trimStartMs", 0);
        // A missing video is only found once the render runs, so its error arrives after idling.
        args.put("videoPath", dir + "/none.mp4");
        List<Object> reply = call("render", args);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reply.size());
        assertTrue(reply.get(0).toString().startsWith("render_error"));
        args.remove("outputPath"); // NullPointerException, answered by the channel wrapper
        assertEquals(List.of("error:null"), call("render", args));
        assertEquals(Arrays.asList((Object) null), call("cancelRender", null));
    }
}
