/*
 * Checks how PluginDispatcher.addComposition turns a RenderConfig into a Composition of two
 * sequences: the video take first and the reference audio second. Helper c takes arguments in the
 * order speed, mic volume, original volume, trim start, trim end, reference offset (ms), filter,
 * overlays, and returns the first item of each sequence. Tests cover speed and volume clamping,
 * audio removal, the reference window under an offset, color filters, overlay layout and the
 * default audio processor chain of MultiRoleHolder.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderCompositionTest {
    static List<EditedEntry> c(float speed, float mic, float orig, long start, long end, long off, String filter, List<?> ov) {
        // RenderConfig takes the offset before the trim bounds; paths and the 720×1280 size are
        // fixed.
        Composition c = PluginDispatcher.addComposition(new RenderConfig("/v.mp4", "/a.m4a", "/o.mp4", off, start, end,
                speed, mic, orig, filter, ov, 720, 1280));
        return List.of(c.sequences.get(0).items.get(0), c.sequences.get(1).items.get(0));
    }

    static List<Object> fx(String filter, List<?> ov) {
        // A one-millisecond clip at neutral speed and volume, so only filter and overlays shape
        // the effects.
        return c(1, 1, 1, 0, 1, 0, filter, ov).get(0).effects.videoEffects;
    }

    static Object a(EditedEntry e, int i) {
        return e.effects.audioProcessors.get(i);
    }

    @Test
    public void speedAndVolumes() {
        // Speed 10 is clamped to 4 on video and on both audio items; 0.1 is raised to 0.25 below.
        List<EditedEntry> e = c(10, 3, -1, 0, 1000, 0, "none", List.of());
        assertEquals(4f, ((SpeedEffect) e.get(0).effects.videoEffects.get(0)).speed, 0);
        assertEquals(4f, ((SpeedAudioProcessor) a(e.get(0), 0)).speed, 0);
        assertEquals(4f, ((SpeedAudioProcessor) a(e.get(1), 0)).speed, 0);
        // Each audio chain is speed then volume; mic 3 clamps to 1 and original -1 to 0.
        assertEquals(1f, ((VolumeProcessor) a(e.get(0), 1)).volume, 0);
        assertEquals(0f, ((VolumeProcessor) a(e.get(1), 1)).volume, 0);
        assertFalse(e.get(0).removeAudio);
        assertEquals(0.25f, ((SpeedEffect) c(0.1f, 0, 1, 0, 1, 0, "", List.of()).get(0).effects.videoEffects.get(0)).speed, 0);
        // A near-silent mic marks the take's audio for removal; at speed 1 no speed effect is
        // added, and a single audio processor remains.
        e = c(1, 0.001f, 1, 0, 1000, 0, "none", List.of());
        assertTrue(e.get(0).removeAudio);
        assertEquals(List.of(), e.get(0).effects.videoEffects);
        assertEquals(1, e.get(0).effects.audioProcessors.size());
    }

    @Test
    public void audioWindowFollowsOffset() {
        // Trim 1000–5000 ms with offset -2000: the video keeps 1–5 s, while the reference window
        // 1000-2000 to 5000-2000 starts below zero and is clipped to 0–3 s.
        List<EditedEntry> e = c(1, 1, 1, 1000, 5000, -2000, "none", List.of());
        assertEquals(1_000_000, e.get(0).mediaEntry.clip.startUs);
        assertEquals(5_000_000, e.get(0).mediaEntry.clip.endUs);
        assertEquals(0, e.get(1).mediaEntry.clip.startUs);
        assertEquals(3_000_000, e.get(1).mediaEntry.clip.endUs);
        assertEquals("/a.m4a", e.get(1).mediaEntry.localSource.uri.getPath());
        // Offset 700 moves the reference start to 1000 + 700 = 1700 ms.
        assertEquals(1_700_000, c(1, 1, 1, 1000, 5000, 700, "", List.of()).get(1).mediaEntry.clip.startUs);
        // Offset -9000 would end the window before zero; the end comes out as 1000 µs.
        assertEquals(1000, c(1, 1, 1, 1000, 5000, -9000, "", List.of()).get(1).mediaEntry.clip.endUs);
    }

    @Test
    public void filters() {
        float[] warm = ((MatrixColorEffect) fx("warm", List.of()).get(0)).matrix;
        // Indices 0, 5, 10 and 15 are the diagonal of a 4×4 color matrix.
        assertArrayEquals(new float[] {1.12f, 1.03f, 0.9f, 1}, new float[] {warm[0], warm[5], warm[10], warm[15]}, 1e-6f);
        assertTrue(fx("bw", List.of()).get(0) instanceof GrayscaleEffect);
        // Sepia produces no effect.
        assertEquals(List.of(), fx("sepia", List.of()));
    }

    @Test
    public void overlaySizePositionAndRotation() throws Exception {
        File png = File.createTempFile("stk", ".png");
        // A 200×100 sticker image.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        // Five overlays: text with an invalid color, off-range x and y and a rotation, a
        // tiny-scaled sticker, an emoji, a gif, and text without a payload.
        List<?> ov = List.of(
                Map.of("type", "text", "payload", Map.of("text", "Hi", "color", "nope"), "x", 2, "y", -1, "rotation", 30),
                Map.of("type", "sticker", "payload", Map.of("path", png.getPath()), "scale", 0.01),
                Map.of("type", "emoji", "payload", Map.of("emoji", "x")),
                Map.of("type", "gif", "payload", Map.of()),
                Map.of("type", "text"));
        List<BitmapOverlay> o = ((OverlayEffect) fx("none", ov).get(0)).overlays;
        // Only three bitmaps come out; the gif and the payload-less text are left out.
        assertEquals(3, o.size());
        assertEquals(648, o.get(0).bitmap.getWidth());
        // x 2 and y -1 both end up as 1, and rotation 30 is flipped to -30.
        assertEquals(1f, o.get(0).placement.position.first, 0);
        assertEquals(1f, o.get(0).placement.position.second, 0);
        assertEquals(-30f, o.get(0).placement.rotationDegrees, 0);
        // The 200×100 sticker at scale 0.01 is drawn at 102×51, and with no x given sits at 0.
        assertEquals(51, o.get(1).bitmap.getHeight());
        assertEquals(102, o.get(1).bitmap.getWidth());
        assertEquals(0f, o.get(1).placement.position.first, 0);
        // A gif alone yields no overlay effect at all.
        assertEquals(List.of(), fx("none", List.of(Map.of("type", "gif"))));
    }

    @Test
    public void audioChainOrder() {
        VolumeProcessor v = new VolumeProcessor(0.5f);
        Object[] chain = (Object[]) new MultiRoleHolder(new AudioProcessor[] {v}).primary;
        // The given processors come first, then a disabled silence skipper and a speed processor
        // at 1.
        assertEquals(3, chain.length);
        assertSame(v, chain[0]);
        assertFalse(((SilenceSkippingProcessor) chain[1]).enabled);
        assertEquals(1f, ((SpeedAudioProcessor) chain[2]).speed, 0);
    }
}
