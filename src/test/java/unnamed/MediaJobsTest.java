/*
 * Runs media helpers under Robolectric: PGS subtitle decoding, extractor sniffing, a retrying
 * background loader, weighted base URL selection, asset loader and codec factories, MP4 metadata
 * boxes, a texture video player and its listener, and media metrics wrappers. The class itself is
 * the Loadable and LoadCallback for the loader test. fails, cancelled and act steer load and
 * onLoadError, every call appends to ev, and await polls ev while idling the main looper. fake
 * builds a dynamic proxy for one interface, and rec builds one that records each call as its
 * method name followed by its arguments.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MediaMetricsApi.*;

import android.graphics.*;
import android.media.metrics.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import androidx.media3.common.*;
import androidx.media3.exoplayer.ExoPlayer;
import io.flutter.view.TextureRegistry;
import java.io.*;
import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;
import java.util.zip.Deflater;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest implements Loadable, LoadCallback {
  /**
   * Collects the segments that sec writes for pgsCue.
   */
  final ByteArrayOutputStream pgs = new ByteArrayOutputStream();

  /**
   * Writes a one-byte segment type, then a two-byte big-endian length whose high byte is always 0,
   * so a payload must stay below 256 bytes, then the payload. write keeps only the low 8 bits of
   * each int.
   */
  void sec(int type, int... b) {
    pgs.write(type);
    pgs.write(0);
    pgs.write(b.length);
    for (int v : b) pgs.write(v);
  }

  static <T> T fake(Class<T> c, InvocationHandler h) {
    return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, h));
  }

  /**
   * Arrays.toString prints "null" for a call without arguments, as in "onCompletednull".
   */
  static <T> T rec(Class<T> c, List<String> ev) {
    return fake(c, (o, m, a) -> ev.add(m.getName() + Arrays.toString(a)));
  }

  @Test
  public void pgsCue() {
    PluginDispatcher pd = new PluginDispatcher(22);
    sec(0x78); // 0x78 yet no zlib
    sec(20, 0, 0, 1, 128, 228, 128, 255, 2, 0, 128, 128, 128);
    // 2x2 in two fragments: 1 2 / 14-bit run of 1, run of palette[0]
    sec(21, 0, 1, 0, 0x80, 0, 0, 16, 0, 2, 0, 2, 1, 2, 0, 0, 0);
    sec(21, 0, 1, 0, 0x40, 0xC0, 1, 1, 0, 1, 0, 0);
    sec(22, 0, 8, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 1);
    sec(20, 0, 0, 9, 9); // a palette of bad length is dropped
    sec(128);
    // The deflated copy must fit in the 99-byte buffer; deflate returns the compressed length, and
    // copyOf trims the buffer to it.
    byte[] p = pgs.toByteArray(), z = new byte[99];
    Deflater d = new Deflater();
    d.setInput(p);
    d.finish();
    // The raw and the deflated input must decode to the same single cue.
    for (byte[] in : List.of(p, Arrays.copyOf(z, d.deflate(z)))) {
      List<SubtitleCue> cues = new ArrayList<>();
      pd.parse(in, 0, in.length, new OutputOptions(), t -> cues.addAll(t.cues));
      SubtitleCue c = cues.get(0);
      Bitmap b = c.bitmap;
      assertEquals(1, cues.size());
      assertArrayEquals(new int[] {0xFFFF3880, 0x80000000, 0xFFFF3880, 0},
        new int[] {b.getPixel(0, 0), b.getPixel(1, 0), b.getPixel(0, 1), b.getPixel(1, 1)});
      assertArrayEquals(new float[] {.25f, .25f, .25f, .5f}, new float[] {c.position, c.line, c.size, c.bitmapHeight}, 0);
    }
  }

  static class Sig implements MediaExtractor {
    final String sig;
    ExtractorSink sink;

    Sig(String sig) { this.sig = sig; }
    /**
     * Matches when the first sig.length() bytes equal sig. The id3 match after two failed sniffs
     * shows that each sniff starts again at the beginning of the input.
     */
    public boolean sniff(ExtractorInputImpl in) throws IOException {
      byte[] b = new byte[sig.length()];
      in.peekFully(b, 0, b.length);
      return sig.equals(new String(b));
    }

    /**
     * The signature serves as the failure detail that is collected when no extractor matches.
     */
    public List<?> getSniffFailureDetails() { return List.of(sig); }
    /**
     * The stored sink shows which extractor was chosen.
     */
    public void init(ExtractorSink o) { sink = o; }
  }

  static MultiRoleHolder extract(Sig... exts) throws IOException {
    // The factory ignores its arguments and returns the given extractors; the position is -1
    // before any extraction.
    MultiRoleHolder h = new MultiRoleHolder(3, (ExtractorFactory) (u, m) -> exts);
    assertEquals(-1, h.getPosition());
    // The input "ID3 tag" is seven bytes long, and extraction starts at position 5.
    h.extractFrom(new ByteArrayInputStream("ID3 tag".getBytes())::read, Uri.EMPTY, null, 5, -1, new ExtractorSink() {});
    return h;
  }

  @Test
  public void extractorChoice() throws IOException {
    Sig one = new Sig("MP4"), big = new Sig("ID3 tag!"), id3 = new Sig("ID3"), next = new Sig("ID3");
    // A single extractor is used without sniffing: "MP4" does not match, yet it is initialized and
    // the position reads 5.
    assertEquals(5, extract(one).getPosition());
    extract(big, new Sig("OggS"), id3, next); // big: input ends, no match
    // Sniffing stops at the first match, so id3 gets the sink and next, behind it, never does.
    // big, which needs eight bytes, fails.
    assertTrue(one.sink != null && id3.sink != null && next.sink == null && big.sink == null);
    UnrecognizedFormatException e = assertThrows(UnrecognizedFormatException.class, () -> extract(new Sig("OggS"), new Sig("fLaC")));
    // The message lists the simple class name of each extractor tried, and the failure details
    // keep the same order.
    assertEquals("None of the available extractors (Sig, Sig) could read the stream.", e.getMessage());
    assertEquals(List.of("OggS", "fLaC"), e.sniffFailureDetails);
  }

  /**
   * A synchronized list, because loader threads append to it while the test thread reads it.
   */
  final List<String> ev = new Vector<>();
  int fails;
  volatile boolean cancelled;
  /**
   * The value onLoadError returns; the loader test swaps it to stop retries.
   */
  RetryAction act = MultiRoleHolder.RETRY;

  /**
   * Records the thread it runs on. With fails negative it spins until cancelLoad; otherwise it
   * throws while fails is positive, one less each call, so fails = 2 gives two errors and then
   * success.
   */
  public void load() throws IOException {
    ev.add(Thread.currentThread().getName());
    while (fails < 0 && !cancelled) Thread.yield();
    if (fails-- > 0) throw new IOException();
  }

  public void cancelLoad() { cancelled = true; }
  public void onLoadCompleted(Loadable l, long t, long d) { ev.add("done"); }
  public void onLoadCanceled(Loadable l, long t, long d, boolean released) { ev.add("canceled " + released); }

  /**
   * Records the error count it is given: 1, then 2 for consecutive failures.
   */
  public RetryAction onLoadError(Loadable l, long t, long d, IOException e, int count) {
    ev.add("error " + count);
    return act;
  }

  /**
   * Sleeps 2 ms at a time for up to 999 rounds, running main-looper tasks so callbacks posted
   * there fire, then demands exactly n events.
   */
  void await(int n) throws InterruptedException {
    for (int i = 0; i < 999 && ev.size() < n; i++) {
      Thread.sleep(2);
      ShadowLooper.idleMainLooper();
    }
    assertEquals(n, ev.size());
  }

  @Test
  public void loaderRetries() throws Exception {
    MultiRoleHolder loader = new MultiRoleHolder("t");
    // Loader threads are named with this prefix followed by the loader's name.
    String th = "ExoPlayer:Loader:t";
    fails = 2;
    loader.prepareLoader(this, this, 1);
    // A second prepare while a load is active is refused.
    assertThrows(IllegalStateException.class, () -> loader.prepareLoader(this, this, 1));
    await(4);
    assertThrows(IOException.class, loader::maybeThrowError); // 2 errors > 1
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // 2nd retry after 1 s
    await(6);
    assertEquals(List.of(th, "error 1", th, "error 2", th, "done"), ev);
    ev.clear();
    fails = 1;
    act = MultiRoleHolder.DONT_RETRY_FATAL;
    // With DONT_RETRY_FATAL, one failure ends the load and leaves a pending error that
    // maybeThrowError throws.
    loader.prepareLoader(this, this, 5);
    await(2);
    assertTrue(loader.hasPendingError());
    assertThrows(IOException.class, loader::maybeThrowError);
    ev.clear();
    fails = -1; // blocks till cancel
    loader.prepareLoader(this, this, 1);
    // Starting a new load clears the pending error.
    assertFalse(loader.hasPendingError());
    await(1);
    // stopLoading cancels the blocked load, giving "canceled false".
    loader.stopLoading();
    await(2);
    cancelled = false;
    // fails is now -2, so this load blocks as well until release cancels it, giving "canceled
    // true".
    loader.prepareLoader(this, this, 1);
    await(3);
    // The release callback runs on the loader thread after the cancel.
    loader.release(() -> ev.add("released " + Thread.currentThread().getName()));
    await(5);
    assertEquals(List.of(th, "canceled false", th, "canceled true", "released " + th), ev);
  }

  @Test
  public void baseUrlSelection() {
    PluginDispatcher pd = new PluginDispatcher(0);
    // The second constructor argument places URLs in groups and the third acts as the weight, as
    // the picks below trace.
    WeightedUrl a = new WeightedUrl("a", 1, 1), b = new WeightedUrl("b", 1, 3), c = new WeightedUrl("c", 2, 5),
      x = new WeightedUrl("x", 1, 9);
    assertSame(c, pd.select(List.of(c)));
    // Exclusion entries hold expiry times that are compared with elapsedRealtime.
    long now = SystemClock.elapsedRealtime();
    Map urls = (Map) pd.first;
    urls.put("x", now + 1); // still excluded
    urls.put("a", now); // expired
    int[] pick = {3};
    pd.fourth = new Random() {
      public int nextInt(int bound) { return pick[0]; }
    };
    // x is still excluded and c sits in another group, so only a and b compete.
    assertSame(b, pd.select(List.of(c, a, x, b))); // weights 1, 3: target 3 picks b
    pick[0] = 0;
    // Even with the random pick now 0, the same a-b group yields b again rather than a.
    assertSame(b, pd.select(List.of(a, b, c))); // same group, same pick
    // With b absent, a is the only candidate in its group.
    assertSame(a, pd.select(List.of(c, a)));
    ((Map) pd.second).put(1, now + 1);
    // Excluding group 1 until now+1 removes both a and b.
    assertEquals(List.of(c), pd.filterExcluded(List.of(a, b, c)));
    // The expired entry for a was removed along the way, so only x remains.
    assertEquals(Set.of("x"), urls.keySet());
  }

  @Test
  public void assetLoaderFactory() {
    MultiRoleHolder codecs = new MultiRoleHolder(7, null);
    // The loader built here must keep the given decoder factory, take hdrMode 1 from the settings
    // and force the highest bitrate in track selection.
    ExoAssetLoader l = (ExoAssetLoader) new PluginDispatcher(RuntimeEnvironment.getApplication(), codecs, new Clock() {}, null)
      .createAssetLoader(new EditedEntry(new EditedEntryBuilder(null)), Looper.getMainLooper(), new AssetListener() {}, new CompositionSettings(1));
    assertTrue(l.decoderFactory == codecs && l.hdrMode == 1 && l.trackSelector.params.forceHighestBitrate);
    // The target buffer bytes map "UNSET" to 144179200.
    assertEquals(Map.of("UNSET", 144179200), l.loadPolicy.playerTargetBytes);
    // For 99 versus 100, the message names the smaller setting first.
    assertEquals("minBufferMs cannot be less than bufferForPlaybackMs", assertThrows(IllegalArgumentException.class,
      () -> LoadPolicy.assertGreaterOrEqual(99, 100, "minBufferMs", "bufferForPlaybackMs")).getMessage());
  }

  @Test
  public void mp4Boxes() {
    PluginDispatcher pd = new PluginDispatcher(17);
    MetadataBox[] boxes = {new FileTypeBox(90), new LocationBox(1, 2), new TimestampBox(5, 6),
      new ExtraMetadataBox("k", new byte[1]), new ExtraMetadataBox("k", new byte[1]), new ExtraMetadataBox("k", new byte[2])};
    // The dispatcher routes each box by kind: file type to first, location to second, timestamp to
    // fourth, and extra metadata into the set held in third.
    for (MetadataBox m : boxes) pd.dispatcher(m);
    assertTrue(pd.first == boxes[0] && pd.second == boxes[1] && pd.fourth == boxes[2]);
    // Two extra boxes with equal key and one-byte data collapse into one entry, while the two-byte
    // one stays separate, giving 2.
    assertEquals(2, ((Set<?>) pd.third).size());
    // A box of unrecognised kind is refused.
    assertThrows(IllegalArgumentException.class, () -> pd.dispatcher(new MetadataBox() {}));
  }

  @Test
  public void codecFormats() throws Exception {
    // Boolean queries answer true only for method names starting with "audio". Any other method
    // returns a codec whose format mime type is that method's name, so the string below records
    // which source method each create call reached.
    Object codecs = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DecoderSource.class, EncoderSource.class},
      (p, m, a) -> m.getReturnType() == boolean.class ? m.getName().startsWith("audio") : (CodecWrapper) () -> new TrackFormat(m.getName()));
    MultiRoleHolder dec = new MultiRoleHolder(7, codecs), enc = new MultiRoleHolder(7, codecs);
    TrackFormat f = new TrackFormat("video/avc");
    dec.createVideoDecoder(f, null, false, null);
    dec.createAudioDecoder(f, null);
    enc.createVideoEncoder(f, null);
    enc.createAudioEncoder(f, null);
    String s = "";
    // tertiary holds the video codec's format and secondary the audio one, in both the decoder and
    // the encoder holder.
    for (Object o : new Object[] {dec.tertiary, dec.secondary, enc.tertiary, enc.secondary}) s += ((TrackFormat) o).sampleMimeType + " ";
    assertEquals("createVideoDecoder createAudioDecoder createVideoEncoder createAudioEncoder ", s);
  }

  @Test
  public void textureVideoPlayer() {
    List<String> ev = new ArrayList<>();
    ExoPlayer p = new ExoPlayer();
    p.videoSize = new VideoSize(640, 480, 90);
    p.durationMs = 5000;
    Surface s = new Surface(new SurfaceTexture(1));
    // The surface producer fake returns s for getSurface and, on release, logs whether the player
    // had already been released.
    TextureVideoPlayer player = new TextureVideoPlayer(() -> p, new PlayerSettings(true), rec(PlayerEventDispatcher.class, ev),
      fake(TextureRegistry.SurfaceProducer.class, (o, m, a) -> m.getName().equals("getSurface") ? s
        : m.getName().equals("release") && ev.add("release " + p.released)), null);
    // Construction prepares the player on the producer's surface, and PlayerSettings(true) gives
    // repeat mode 2, repeat all.
    assertTrue(p.prepared && p.videoSurface == s && p.repeatMode == 2);
    Player.Listener l = p.listeners.get(0);
    // State 2 reports onBuffering(true). The first 3 clears buffering and reports onInitialized
    // once, with width and height swapped for the 90° rotation. The repeated 3 reports nothing,
    // and 4 reports onCompleted.
    for (int state : new int[] {2, 3, 3, 4}) l.onPlaybackStateChanged(state);
    l.onIsPlayingChanged(true);
    // A player error becomes onError with code "VideoError" and a message ending in the player's
    // message.
    l.onPlayerError(new PlaybackException("boom"));
    // dispose releases the player before the surface producer, hence "release true".
    player.dispose();
    assertEquals(List.of("onBuffering[true]", "onBuffering[false]", "onInitialized[480, 640, 5000, 90]", "onCompletednull",
      "onPlayingChanged[true]", "onError[VideoError, Video player had error boom]", "release true"), ev);
    // Without a surface producer no listener is made, and a message is logged.
    assertNull(player.createEventListener(p, null));
    assertTrue(ShadowLog.getLogsForTag("TokotoRecorder").get(0).msg.startsWith("surfaceProducer cannot"));
  }

  @Test
  public void videoPlayerListener() {
    List<String> ev = new ArrayList<>();
    VideoPlayerHost host = new VideoPlayerHost(new EventDispatcher(new Handler(Looper.getMainLooper()), rec(PlaybackListener.class, ev)));
    host.playbackListener = host.eventDispatcher.listener;
    VideoPlayerListener vl = new VideoPlayerListener(host);
    vl.onFirstFrameRendered(); // no surface yet: ignored
    vl.onSurfaceLost();
    // Before a render surface exists, neither call changes any state.
    assertFalse(host.firstFrameRendered || host.droppedBuffers > 0);
    Surface s = host.renderSurface = new Surface(new SurfaceTexture(1));
    long t = SystemClock.elapsedRealtime();
    // The timestamp is elapsedRealtime at the time of the call. The event goes through the
    // main-looper handler and reaches ev only when the looper idles, 3 s later, yet it still
    // carries t.
    vl.onFirstFrameRendered();
    ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    ShadowLooper.idleMainLooper();
    assertTrue(host.firstFrameRendered);
    // Losing the surface now counts one dropped buffer, with a longest run of 1.
    vl.onSurfaceLost();
    vl.onPlaybackEnded();
    // A size change sends no event.
    vl.onVideoSizeChanged(new VideoSize(1, 2, 0));
    SurfaceOutputException err = new SurfaceOutputException(null, null);
    // The error is stored with code 7001 and the original exception as its cause, and no listener
    // event is sent.
    vl.onPlaybackError(err);
    assertEquals(List.of("onRenderedFirstFrame[" + s + ", " + t + "]", "onEndednull"), ev);
    assertTrue(host.lastError.errorCode == 7001 && host.lastError.getCause() == err);
    assertTrue(host.droppedBuffers == 1 && host.maxConsecutiveDroppedBuffers == 1);
  }

  @Test
  public void metricsWrappers() {
    PlaybackMetrics.Builder pb = newPlaybackMetricsBuilder();
    // Each wrapper sets one builder field, which is read back below.
    applyPlaybackType(pb, 1);
    applyStreamType(pb, 4);
    applyMediaDuration(pb, 1234);
    PlaybackMetrics pm = pb.build();
    TrackChangeEvent.Builder tb = new TrackChangeEvent.Builder(0);
    applyLanguage(tb, "en");
    applyLanguageRegion(tb, "US");
    applyAudioSampleRate(tb, 48000);
    TrackChangeEvent te = tb.build();
    // The default network type and the error code are both 0.
    assertEquals(List.of(1, 4, 1234L, "en", "US", 48000, 0, 0), List.of(pm.getPlaybackType(), pm.getStreamType(),
      pm.getMediaDurationMillis(), te.getLanguage(), te.getLanguageRegion(), te.getAudioSampleRate(),
      newNetworkEventBuilder().build().getNetworkType(), newPlaybackErrorEventBuilder().setException(new Exception()).build().getErrorCode()));
    // Only the LOG_SESSION_ID_NONE instance counts as none; a session with id "s" does not.
    assertTrue(isNoneSession(LogSessionId.LOG_SESSION_ID_NONE) && !isNoneSession(new LogSessionId("s")));
    List<String> ev = new ArrayList<>();
    AttachedSurfaceControl asc = rec(AttachedSurfaceControl.class, ev);
    // Both surface wrappers end in applyTransactionOnDraw with the same null transaction.
    applySurfaceTransaction(asc, null);
    applySurfaceTransactionOnDraw(asc, null);
    assertEquals(Collections.nCopies(2, "applyTransactionOnDraw[null]"), ev);
  }
}
