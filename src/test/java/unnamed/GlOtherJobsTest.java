/*
 * Runs assorted Android helpers under Robolectric: RecyclerView child bookkeeping, startup
 * initializers, audio routing, session pooling and timeouts, a store sync, coroutine actors and
 * calls, GL overlay drawing and a shader chain. Many of these hang off the generic MultiRoleHolder
 * and PluginDispatcher, whose fields are read back to check state. The test doubles (initializer
 * classes, the GLES20 shadow, Program) append to the static LOG, which is cleared before each
 * test. Each test therefore asserts the exact order of those calls. block runs a suspending Java
 * lambda to completion on the calling thread.
 */
package unnamed;

import static java.util.Arrays.asList;
import static java.util.Collections.*;
import static org.junit.Assert.*;

import android.content.*;
import android.content.res.*;
import android.media.*;
import android.opengl.*;
import android.os.*;
import android.view.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.*;
import kotlin.coroutines.*;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
public class GlOtherJobsTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Static so that the GLES20 shadow's static methods and initializers created by class name can
     * reach it; that is why it is cleared before each test.
     */
    static final List<Object> LOG = new ArrayList<>();

    @org.junit.Before
    public void clear() {
        LOG.clear();
    }

    /**
     * runBlocking hands its continuation to body, so a method reference to a suspend function such
     * as sync::completeOnce runs to the end. An exception from body propagates to the caller,
     * which the assertThrows checks rely on.
     */
    static void block(Function1<Continuation<Object>, Object> body) throws Exception {
        kotlinx.coroutines.BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> body.invoke((Continuation<Object>) c));
    }

    @Test
    public void recyclerChildren() {
        var parent = new androidx.recyclerview.widget.RecyclerView(ctx);
        var rv = new MultiRoleHolder(new RecyclerCallback(parent));
        View[] v = new View[4];
        ItemHolder[] h = new ItemHolder[4];
        for (int i = 0; i < 4; i++) {
            v[i] = new View(ctx);
            v[i].setTag(h[i] = new ItemHolder(v[i]));
            // Setting importance to i % 3 gives v0 0, v1 1, v2 2 and v3 0; the hide and unhide
            // checks below are measured against these values.
            v[i].setImportantForAccessibility(i % 3);
        }
        rv.addViewAt(v[0], -1, false);
        rv.addViewAt(v[1], -1, true);
        // Index 1 counts only visible children. Because v1 is hidden, v2 lands at parent index 2
        // and the visible count is 2. Hiding also set v1's importance to 4, no-hide-descendants.
        rv.addViewAt(v[2], 1, false);
        assertEquals(asList(v[2], 2, 4), asList(parent.getChildAt(2), rv.getVisibleChildCount(), v[1].getImportantForAccessibility()));
        rv.detachViewAt(1);
        // Detaching visible index 1 and attaching v2 back at 1 restores parent index 2 and leaves
        // its holder flags at 0.
        rv.attachView(v[2], 1, null, false);
        assertEquals(asList(v[2], 0), asList(parent.getChildAt(2), h[2].flags));
        // v3 was never added, so attaching it is rejected.
        assertThrows(IllegalArgumentException.class, () -> rv.attachView(v[3], 0, null, false));
        h[0].addFlags(256);
        // With flag 256 set on v0's holder, detaching it is rejected.
        assertThrows(IllegalArgumentException.class, () -> rv.detachViewAt(0));
        // Unhiding v1 restores the importance 1 it had before hiding.
        rv.unhideView(v[1]);
        // While the parent computes layout, importance changes are queued.
        parent.computingLayout = true;
        rv.hideView(v[2]);
        rv.unhideView(v[2]);
        // During layout v2 keeps importance 2. Each hide and each unhide adds its holder to q0 and
        // records 2 as the pending importance.
        assertEquals(asList(1, 2, asList(h[2], h[2]), 2),
                asList(v[1].getImportantForAccessibility(), v[2].getImportantForAccessibility(), parent.q0, h[2].pendingImportance));
    }

    /**
     * Each instance logs its simple class name when created, so LOG shows the initialization
     * order; the dependency list starts empty.
     */
    static class B implements StartupInitializer {
        List deps = emptyList();
        public Object create(Context c) { LOG.add(getClass().getSimpleName()); return this; }
        public List dependencies() { return deps; }
    }
    /**
     * A depends on B, while C and D depend on each other and form a cycle.
     */
    static class A extends B {{ deps = asList(B.class); }}
    static class C extends B {{ deps = asList(D.class); }}
    static class D extends B {{ deps = asList(C.class); }}

    @Test
    public void startupInitializers() {
        var startup = MultiRoleHolder.getInstance(ctx);
        assertSame(startup, MultiRoleHolder.getInstance(ctx));
        var meta = new Bundle();
        var tag = ctx.getString(app.tokoto.tokoto.R.string.androidx_startup);
        // Only entries whose value equals the startup tag are initialized. C is marked "other" and
        // is skipped, and String, which is not an initializer, adds nothing and raises nothing.
        for (var c : asList(A.class, B.class, String.class)) {
            meta.putString(c.getName(), tag);
        }
        meta.putString(C.class.getName(), "other");
        startup.initializeComponents(meta);
        // B runs before A because A depends on it, and it runs only once although it is also
        // listed on its own.
        assertEquals(asList("B", "A"), LOG);
        var e = assertThrows(StartupException.class, () -> startup.initializeComponent(C.class, new HashSet()));
        // The cycle C→D→C is wrapped twice before its message surfaces.
        assertTrue(e.getCause().getCause().getMessage().endsWith("Cycle detected."));
        meta.putString("no.Such", tag);
        e = assertThrows(StartupException.class, () -> startup.initializeComponents(meta));
        // An unknown class name fails with a StartupException caused by ClassNotFoundException.
        assertTrue(e.getCause() instanceof ClassNotFoundException);
    }

    @Test
    public void audioRouting() {
        var audio = ctx.getSystemService(AudioManager.class);
        var shadow = Shadows.shadowOf(audio);
        var handler = new Handler(ctx.getMainLooper());
        var routing = new MultiRoleHolder(ctx, handler, 0);
        var config = new AudioSessionConfig(FocusType.GAIN, true, 3, true);
        shadow.setNextFocusRequestResponse(0); // refused
        routing.requestAudioRouting(config);
        // A refused focus request is abandoned at once; the abandoned request is the very one just
        // made.
        assertSame(shadow.getLastAudioFocusRequest().audioFocusRequest, shadow.getLastAbandonedAudioFocusRequest());
        shadow.setNextFocusRequestResponse(1);
        // A granted request applies the config: Bluetooth SCO and speakerphone on, mode 3.
        // Repeating the call keeps the same focus request.
        routing.requestAudioRouting(config);
        var granted = shadow.getLastAudioFocusRequest().audioFocusRequest;
        routing.requestAudioRouting(config);
        assertSame(granted, shadow.getLastAudioFocusRequest().audioFocusRequest);
        // The last abandoned request is still the refused one, so the granted focus has not been
        // given up.
        assertNotSame(granted, shadow.getLastAbandonedAudioFocusRequest());
        assertEquals(asList(true, true, 3), asList(audio.isBluetoothScoOn(), audio.isSpeakerphoneOn(), audio.getMode()));
        // activateAudioRouting gives up the granted focus and resets SCO and speakerphone to off
        // and the mode to 0.
        routing.activateAudioRouting(config);
        assertSame(granted, shadow.getLastAbandonedAudioFocusRequest());
        assertEquals(asList(false, false, 0), asList(audio.isBluetoothScoOn(), audio.isSpeakerphoneOn(), audio.getMode()));
        var route = (MultiRoleHolder) routing.tertiary;
        var receiver = new AudioRouteReceiver(ctx, handler);
        route.secondary = receiver;
        // The first reset unregisters the receiver, clears its device callback and drops it from
        // secondary. The second reset finds nothing there and does not throw.
        route.resetAudioRouting();
        route.resetAudioRouting();
        assertEquals(asList(false, null, null), asList(receiver.registered, receiver.deviceCallback, route.secondary));
    }

    @Test
    public void releaseTimeoutAndDeviceId() throws Exception {
        var pool = new SessionPool();
        var entry = new SessionEntry();
        // The pooled entry starts with a reference count of 2.
        pool.entries.put(entry, new PooledSession(entry, 2));
        var sessions = new MultiRoleHolder(pool, entry);
        var key = new SessionKey();
        ((HashMap) sessions.primary).put(key, entry);
        // Releasing the key drops the count to 1; releasing the same key a second time throws
        // NullPointerException.
        sessions.releaseSession(key);
        assertEquals(1, pool.entries.get(entry).refCount);
        assertThrows(NullPointerException.class, () -> sessions.releaseSession(key));

        // Building the holder schedules a task more than 1.5 s ahead. Its flag stays false until
        // the task has run, and task.get() waits for it.
        var timeout = new MultiRoleHolder(new TimeoutOwner(new SchedulerHolder(Executors.newScheduledThreadPool(1))));
        var task = (ScheduledFuture<?>) timeout.primary;
        assertTrue(task.getDelay(TimeUnit.MILLISECONDS) > 1500 && !((AtomicBoolean) timeout.secondary).get());
        task.get();
        assertTrue(((AtomicBoolean) timeout.secondary).get());

        var reporting = new ContextWrapper(ctx) {
            // The fake reports device id 7 through the given executor as soon as a listener
            // registers.
            @Override public void registerDeviceIdChangeListener(Executor e, java.util.function.IntConsumer l) { e.execute(() -> l.accept(7)); }
        };
        // The owner's device id becomes 7 while the holder below is being constructed.
        var owner = new DeviceOwner(new BoundTask(Runnable::run, null), new AtomicBoolean(true));
        new MultiRoleHolder(owner, reporting);
        assertEquals(7, owner.deviceId);
    }

    @Test
    public void storeRefreshRunsOnce() throws Exception {
        var store = new LocalStore(singletonMap("a", 1));
        var sync = new PluginDispatcher(store, asList(new Pair<>("b", 2), "not a pair"));
        // The second list element is not a Pair, so the cast fails. store.data still holds only
        // a=1, meaning the valid pair before it was not written either.
        assertThrows(ClassCastException.class, () -> block(sync::completeOnce));
        assertEquals(singletonMap("a", 1), store.data);
        sync.fourth = asList(new Pair<>("b", 2));
        // The first successful run writes b=2 and publishes a snapshot. c=3, put directly
        // afterwards, is not picked up by a second call on the same sync, whose snapshot still
        // shows only a and b.
        block(sync::completeOnce);
        store.data.put("c", 3);
        block(sync::completeOnce);
        assertEquals(Map.of("a", 1, "b", 2), store.snapshots.getValue().values);
        // A fresh sync with no pairs publishes the store's current data, which now includes c.
        block(new PluginDispatcher(store, emptyList())::completeOnce);
        assertEquals(store.data, store.snapshots.getValue().values);
    }

    @Test
    public void actorEndsWithItsJob() throws Exception {
        var owner = new ScopeOwner() {
            public void onComplete(Throwable cause) { LOG.add("end " + cause); }
            public void onUndelivered(Object message, Throwable cause) { LOG.add(message); }
        };
        var job = new DeferredSignal(true);
        // The actor's channel is read from third.
        var channel = (kotlinx.coroutines.channels.Channel<Object>) new PluginDispatcher(new ScopeHolder(job), owner, new SignalGate() {}).third;
        block(c -> channel.send("m", c));
        // Completing the job with an exception closes the channel and reports that cause to
        // onComplete. The unreceived "m" is then handed to onUndelivered.
        job.complete(new RuntimeException("x"));
        assertTrue(channel.isClosedForSend());
        assertEquals(asList("end java.lang.RuntimeException: x", "m"), LOG);
    }

    @Test
    public void continuationAndResult() {
        var done = new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { LOG.add(result); }
        };
        var call = new CoroutineCall(new PendingResult());
        // With false, runCall waits on pending. Completing it with "v" stores the value on call
        // and resumes done with "v".
        CoroutineCall.runCall(call, false, done);
        call.pending.complete("v");
        // pending accepts only one completion.
        assertThrows(IllegalStateException.class, () -> call.pending.complete("w"));
        CoroutineCall.runCall(call, true, done);
        // The run with true passes a Result.Failure to done once pending completes with a failure.
        call.pending.complete(ResultKt.createFailure(new Exception()));
        assertEquals(asList("v", "v"), asList(call.value, LOG.get(0)));
        assertTrue(LOG.get(1) instanceof Result.Failure);
        // A failure completed before the await is thrown too.
        assertThrows(Exception.class, () -> CoroutineCall.runCall(call, false, done));

        var result = new PluginDispatcher(0);
        result.success(5);
        result.error("d", "m");
        // error uses the fixed code "sqlite_error" and puts the message in second and the details
        // in fourth; success left its value in third.
        assertEquals(asList("sqlite_error", "m", 5, "d"), asList(result.first, result.second, result.third, result.fourth));
    }

    // Records blending and draw order; other GL calls stay no-ops.
    @Implements(GLES20.class)
    public static class Gl {
        /**
         * Records only that a capability was switched on or off, not which one.
         */
        @Implementation public static void glEnable(int cap) { LOG.add("on"); }
        @Implementation public static void glDisable(int cap) { LOG.add("off"); }
        @Implementation public static void glBindTexture(int target, int tex) { LOG.add("t" + tex); }
    }

    static OverlayFrame overlay(int tex, float x, float degrees) {
        // Each overlay is a 50x20 texture placed at (x, 0) with scale 1 and the given rotation.
        return new OverlayFrame(new TextureInfo(tex, 0, 50, 20),
                new OverlayFrame.Settings(android.util.Pair.create(x, 0f), android.util.Pair.create(1f, 1f), degrees));
    }

    @Test
    @Config(shadows = Gl.class)
    public void drawsOverlaysBackToFront() throws Exception {
        var overlays = com.google.common.collect.ImmutableList.of(overlay(1, 0.5f, 90), overlay(2, 0, 0));
        var out = new TextureInfo(9, 3, 200, 100);
        // With the system asset manager swapped in, drawing fails with FrameProcessingException.
        var noAssets = new ContextWrapper(ctx) {
            @Override public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
        };
        assertThrows(FrameProcessingException.class, () -> new MultiRoleHolder(noAssets, 15).drawFrames(overlays, out));
        var holder = new MultiRoleHolder(ctx, 15);
        // Output goes to a 200x100 texture. Blending is enabled once, overlays are drawn from the
        // last list element to the first, and blending is disabled afterwards.
        holder.drawFrames(overlays, out);
        var program = (GlProgramWrapper) holder.secondary;
        // Front overlay (drawn last): anchor on placement, turned in pixels.
        float[] r = new float[16];
        // The right-hand matrix holds the corners (1,1) and (-1,-1) as its first two columns, so
        // r[0..1] and r[4..5] show where those corners land.
        Matrix.multiplyMM(r, 0, (float[]) program.uniforms.get("uTransformationMatrix"), 0, new float[] {1, 1, 0, 1, -1, -1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1}, 0);
        // Worked example: (1,1) lands on the placement (0.5, 0). The 50x20 texture turned 90°
        // covers 20x50 pixels of the 200x100 output, which is 0.2 by 1.0 in clip units, so (-1,-1)
        // lands at (0.7, -1).
        assertArrayEquals(new float[] {0.5f, 0, 0.7f, -1}, new float[] {r[0], r[1], r[4], r[5]}, 1e-5f);
        holder.drawFrames(overlays.subList(1, 2), out);
        // The second draw reuses the program created by the first.
        assertSame(program, holder.secondary);
        assertEquals(asList("on", "t2", "t1", "off", "on", "t2", "off"), LOG);
    }

    /**
     * Logs each call with this program's name and, for frames, the texture id and timestamp.
     */
    static class Program implements ShaderProgram {
        final String n;
        Program(String n) { this.n = n; }
        public void queueInputFrame(GlObjectsSource gl, TextureInfo t, long us) { LOG.add(n + " queue " + t.texId + "@" + us); }
        public void releaseOutputFrame(TextureInfo t) { LOG.add(n + " release " + t.texId); }
        public void signalEndOfCurrentInputStream() { LOG.add(n + " end"); }
        public void flush() { LOG.add(n + " flush"); }
    }

    @Test
    public void chainsProducerToConsumer() {
        var tasks = new ArrayList<Runnable>();
        // The executor only queues tasks, so nothing reaches the programs until the test runs the
        // queue.
        var executor = new FrameTaskExecutor(tasks::add);
        var producer = new Program("p");
        // The producer and the consumer must be different programs.
        assertThrows(IllegalArgumentException.class, () -> new MultiRoleHolder(null, producer, producer, executor));
        var chain = new MultiRoleHolder(null, producer, new Program("c"), executor);
        TextureInfo t1 = new TextureInfo(1, 0, 4, 4), t2 = new TextureInfo(2, 0, 4, 4);
        chain.onOutputFrameAvailable(t1, 10);
        chain.onOutputFrameAvailable(t2, 20);
        chain.onCurrentOutputStreamEnded();
        // One readiness signal lets only 1@10 through; 2@20 and the stream end have to wait.
        chain.onReadyToAcceptInputFrame();
        // Processing t1 hands it back to the producer as "p release 1".
        chain.onInputFrameProcessed(t1);
        assertTrue(LOG.isEmpty());
        tasks.forEach(Runnable::run);
        tasks.clear();
        chain.onReadyToAcceptInputFrame();
        chain.onReadyToAcceptInputFrame();
        chain.onOutputFrameAvailable(t1, 30);
        chain.onOutputFrameAvailable(t2, 40);
        chain.onFlush();
        chain.onReadyToAcceptInputFrame();
        tasks.forEach(Runnable::run);
        // Releases and flushes jump the queue; a frame waiting at a flush is dropped.
        assertEquals(asList("p release 1", "c queue 1@10", "p flush", "c queue 2@20", "c end", "c queue 1@30"), LOG);
    }
}
