/*
 * Robolectric tests that drive PluginDispatcher and MultiRoleHolder through capture output formats
 * and image delivery, output-size filtering, encoder-profile filtering and HDR backups, settings
 * messages, completer cancellation and view registration. Work posted to the main looper runs only
 * when idle() drains it, so where each assertion sits relative to idle() decides what it observes.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.Image;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    static final Size VGA = new Size(640, 480);

    /**
     * Runs every task due on the paused main looper; posted work does not run until this is
     * called.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a new dispatcher on every call, so each put into o shows up in the next result.
     */
    static int outputFormat(Map<String, Object> o) {
        return ((NodeInput) new PluginDispatcher(new CaptureConfig(o), VGA, true).fourth).outputFormat;
    }

    @Test
    public void capturePipeline() {
        Map<String, Object> o = new HashMap<>(Map.of(TargetConfigKeys.TARGET_NAME, "still"));
        // Without a capture option unpacker, construction fails with an NPE whose message names
        // the target, here "still".
        Exception e = assertThrows(NullPointerException.class, () -> outputFormat(o));
        assertEquals("Implementation is missing option unpacker for still", e.getMessage());
        o.put(UseCaseConfigKeys.CAPTURE_OPTION_UNPACKER, (OptionUnpacker) (c, b) -> b.options.put("id", 1));
        // With an unpacker but no input format, the output format is expected to be 256.
        assertEquals(256, outputFormat(o));
        o.put(ImageInputKeys.INPUT_FORMAT, 4101);
        // An input format of 4101 passes straight through as the output format.
        assertEquals(4101, outputFormat(o));
        o.put(ImageInputKeys.INPUT_FORMAT, 256);
        o.put(CaptureConfig.BUFFER_FORMAT, 35);
        // With input format 256, the buffer format setting (35) becomes the output format instead.
        assertEquals(35, outputFormat(o));
        PluginDispatcher pd = new PluginDispatcher(new CaptureConfig(o), VGA, false);
        NodeInput in = (NodeInput) pd.fourth;
        List<Object> got = new ArrayList<>();
        // Registers a consumer for the next result; the frame posted below is delivered to it once
        // the looper idles.
        in.requestEdge.accept((Consumer<Object>) got::add);
        Surface s = in.surface.surface;
        s.unlockCanvasAndPost(s.lockCanvas(null));
        idle();
        // The delivered Image has the VGA width of 640.
        assertEquals(640, ((Image) got.get(0)).getWidth());
        pd.bindSurface();
        // bindSurface finishes the input surface's termination right away, before any idle.
        assertTrue(in.surface.terminationFuture.isDone());
        idle();
        in.requestEdge.accept((Consumer<Object>) got::add);
        s.unlockCanvasAndPost(s.lockCanvas(null));
        idle();
        // After termination, a new request followed by a frame gets an IllegalStateException
        // instead of an image.
        assertTrue(got.get(1) instanceof IllegalStateException);
        in.requestEdge.accept((Consumer<Object>) got::add);
        Exception failed = new RuntimeException("capture failed");
        in.errorEdge.accept(failed);
        // errorEdge hands the pending consumer the very same exception object.
        assertSame(failed, got.get(2));
        in.requestEdge.accept((Consumer<Object>) got::add);
        o.put(CaptureConfig.READER_PROVIDER, new Object());
        // Any READER_PROVIDER value makes construction throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> outputFormat(o));
    }

    @Test
    public void outputSizes() {
        Size big = new Size(1920, 1080);
        // Excludes 1920x1080 for format 35; the map is mutable so the test can clear it later.
        Map<Integer, List<Size>> excluded = new HashMap<>(Map.of(35, List.of(big)));
        PluginDispatcher pd = new PluginDispatcher(StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(35, VGA).addOutputSize(35, big).build(), new CallInfo(0, null, excluded));
        Size[] sizes = pd.getOutputSizes(35);
        assertArrayEquals(new Size[] {VGA}, sizes);
        sizes[0] = big;
        excluded.clear();
        // Even after the returned array is edited and the exclusions cleared, only VGA comes back,
        // so the first result is kept per format and the caller's array is not the stored one.
        assertArrayEquals(new Size[] {VGA}, pd.getOutputSizes(35));
        assertNull(pd.getOutputSizes(256));
        // A format with no sizes gives null, and nothing is cached for it in third.
        assertFalse(((Map<?, ?>) pd.third).containsKey(256));
    }

    /**
     * Fixes codec 2, avc, 30 fps, height 1080, profile 1 and chroma 0, and varies only bitrate,
     * width, hdrFormat and bitDepth.
     */
    static VideoProfile video(int bitrate, int width, int hdrFormat, int bitDepth) {
        return new VideoProfile(2, "video/avc", bitrate, 30, width, 1080, 1, bitDepth, 0, hdrFormat);
    }

    /**
     * Reports only quality 1 as present, counts getAll calls in asked[0], and returns the same
     * video list for every call.
     */
    static BaseProfilesProvider device(int[] asked, VideoProfile... videos) {
        return new BaseProfilesProvider() {
            public boolean hasProfile(int quality) {
                return quality == 1;
            }

            public EncoderProfiles getAll(int quality) {
                asked[0]++;
                return EncoderProfilesValue.create(60, 2, List.of(), List.of(videos));
            }
        };
    }

    @Test
    public void profilesOfDynamicRange() { // MultiRoleHolder kind 16
        int[] asked = {0};
        BaseProfilesProvider dev = device(asked, video(1, 1920, 0, 8), video(1, 1920, 1, 10));
        MultiRoleHolder hlg = new MultiRoleHolder(dev, new ProfileFilter(1, 10));
        EncoderProfiles p = hlg.getAll(1);
        assertEquals(List.of(1), p.getVideoProfiles().stream().map(v -> v.hdrFormat).toList());
        // A repeated getAll(1) returns the cached object without asking the device again.
        assertSame(p, hlg.getAll(1));
        assertNull(hlg.getAll(5));
        MultiRoleHolder dolby = new MultiRoleHolder(dev, new ProfileFilter(2, 0));
        assertFalse(dolby.hasProfile(1));
        assertNull(dolby.getAll(1));
        // Two device queries in total show one query per holder, with quality 5 never queried.
        assertEquals(2, asked[0]);
    }

    @Test
    public void hdrBackupProfile() { // MultiRoleHolder kind 5
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = 2;
        level.level = CodecProfileLevel.HEVCMainTierLevel41;
        // Registers a single HEVC encoder with one profile level and a 1920x1080 format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hevc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/hevc", 1920, 1080))
                        .setProfileLevels(new CodecProfileLevel[] {level}).setColorFormats(new int[] {0x7f420888})
                        .build()).build());
        List<VideoProfile> v = new MultiRoleHolder(device(new int[1], video(8_000_000, 1920, 0, 8))).getAll(1)
                .getVideoProfiles();
        VideoProfile h = v.get(1);
        // A 1920-wide SDR profile at 8 Mbps gains a second entry: HEVC, 10-bit, hdrFormat 1, at 10
        // Mbps.
        assertEquals(List.of(10_000_000, "video/hevc", 10, 1), List.of(h.bitrate, h.mediaType, h.bitDepth, h.hdrFormat));
        v = new MultiRoleHolder(device(new int[1], video(40_000_000, 1920, 0, 8))).getAll(1).getVideoProfiles();
        // Starting from 40 Mbps, the backup's bitrate is 20 Mbps.
        assertEquals(20_000_000, v.get(1).bitrate);
        v = new MultiRoleHolder(device(new int[1], video(8_000_000, 4096, 0, 8))).getAll(1).getVideoProfiles();
        // At width 4096 no backup is added, and only the original profile remains.
        assertEquals(1, v.size());
    }

    @Test
    public void settingsListEveryMissingProperty() {
        Exception e = assertThrows(IllegalArgumentException.class,
                () -> new PluginDispatcher(-1, 1, 0, 2, 0).buildAudioSettings());
        // Both bad values are reported together in one message, rather than failing on the first.
        assertEquals("Required settings missing or non-positive: sampleRate audioFormat", e.getMessage());
        assertEquals(44100, new PluginDispatcher(2, 1, 44100, 2, 0).buildAudioSettings().sampleRate);
        QualityChooser q = new QualityChooser(List.of(1));
        e = assertThrows(IllegalStateException.class,
                () -> new PluginDispatcher(null, q, null, new Range<>(1, 2), 0).buildVideoSpec());
        // With both nulls, frameRate and aspectRatio are named together in one message.
        assertEquals("Missing required properties: frameRate aspectRatio", e.getMessage());
        // A valid spec keeps the very same QualityChooser instance.
        assertSame(q, new PluginDispatcher(1, q, new Range<>(24, 30), new Range<>(1, 2), 0).buildVideoSpec()
                .qualitySelector);
    }

    @Test
    public void completerCancellation() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        Callable<String> job = () -> "done";
        ScheduledTaskState state = new ScheduledTaskState(main, job);
        MultiRoleHolder resolver = new MultiRoleHolder(state, null, job, 3);
        Completer c = new Completer();
        // The description is "HandlerScheduledFuture-" followed by the job's toString.
        assertEquals("HandlerScheduledFuture-" + job, resolver.attachCompleter(c));
        main.post(state);
        idle();
        // Running state on the looper completes the attached completer with the job's result.
        assertEquals("done", com.google.common.util.concurrent.Futures.getDone(c.future));
        Completer cancelled = new Completer();
        resolver.attachCompleter(cancelled);
        main.post(state);
        cancelled.future.cancel(false);
        // Cancelling after the post removes state from the handler, so nothing is left queued.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void viewRegistered() {
        CameraState state = new CameraState();
        List<String> log = new ArrayList<>();
        // Runnable::run executes tasks in place, and the log records each run of the session
        // runnable.
        PluginDispatcher pd = new PluginDispatcher(state, Runnable::run, () -> log.add("session"),
                new Dispatcher(new Handler(Looper.getMainLooper())), new CameraConfig());
        pd.onViewRegistered();
        // Readiness is posted, so it stays false until the looper idles.
        assertFalse(state.ready);
        idle();
        // The first registration only marks the state ready and starts no session.
        assertTrue(state.ready && log.isEmpty());
        pd.onViewRegistered();
        // A second registration, now that the state is ready, runs the session runnable once.
        assertEquals(List.of("session"), log);
    }
}
