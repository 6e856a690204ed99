/*
 * Runs the recorder plugin and its Flutter messaging helpers under Robolectric, with an in-process
 * EngineMessenger in place of a real engine. send encodes a method call with the default codec and
 * delivers it as if Dart had sent it, and dec turns each reply into a plain value that is appended
 * to out. Each test ends by comparing out with the expected sequence of answers. attach connects
 * the plugin to the engine and to a freshly set-up Activity, then installs a RecordingSession
 * whose event callback is bound to the plugin's emit. Later tests cover the channel wrappers,
 * accessibility forwarding to FlutterJNI, span building and engine loader helpers.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SemanticsAction.*;

import android.app.Activity;
import android.text.style.LocaleSpan;
import android.text.style.TtsSpan;
import android.text.style.URLSpan;

import io.flutter.embedding.engine.FlutterJNI;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.UninitializedPropertyAccessException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** out notes what the Dart side gets ("none": no reply, "code:message": error). */
@RunWith(RobolectricTestRunner.class)
public class FlutterJobsTest {
    /**
     * Names of the method and event channels; after attach, the messenger must hold exactly these
     * two handlers.
     */
    static final String M = "tokoto_recorder/methods", E = "tokoto_recorder/events";
    static final String CAM = "android.permission.CAMERA", MIC = "android.permission.RECORD_AUDIO";
    /**
     * One codec instance encodes every outgoing call and decodes every reply, so expected entries
     * in out are plain Java values such as 5, null or "granted".
     */
    static final DefaultCodec C = DefaultCodec.INSTANCE;
    final EngineMessenger m = new EngineMessenger();
    /**
     * Assertions made right after a send rely on the messenger running the reply callback before
     * send returns.
     */
    final List<Object> out = new ArrayList<>();
    final TokotoRecorderPlugin p = new TokotoRecorderPlugin();
    final FlutterPluginBinding b = new FlutterPluginBinding(m, new PlatformViewRegistryImpl());
    Activity a;
    ActivityPluginBindingImpl ab;

    /**
     * decodeEnvelope returns the success value, which may be null, and throws FlutterException for
     * an error envelope. Catching it lets errors share the list; a missing Activity, for example,
     * becomes "no_activity:El plugin necesita una Activity".
     */
    static Object dec(ByteBuffer b) {
        try {
            return b == null ? "none" : C.decodeEnvelope(b);
        } catch (FlutterException e) {
            return e.code + ":" + e.getMessage();
        }
    }

    void send(String channel, String method, Object args) {
        // The lambda parameter b shadows the binding field and is the raw reply buffer.
        m.sendFromDart(channel, C.encodeMethodCall(new CallInfo(18, method, args)), b -> out.add(dec(b)));
    }

    /**
     * Engine attachment comes first and registers the channels and view factories. The activity
     * binding is then built around a set-up Robolectric Activity and kept in a and ab for the
     * permission checks.
     */
    RecordingSession attach() {
        p.onAttachedToEngine(b);
        p.onAttachedToActivity(ab = new ActivityPluginBindingImpl(a = Robolectric.buildActivity(Activity.class).setup().get()));
        // The session is stored in p.session and returned so tests can read its state. Its
        // callback is a bound reference to the plugin's emit(Map), so session events reach the
        // event channel through the plugin.
        return p.session = new RecordingSession(a, p.sharedState, new BoundFunctionReference(1, p, TokotoRecorderPlugin.class, "emit", "emit(Ljava/util/Map;)V", 0, 0, 4));
    }

    @Test
    public void attachRegistersAndDetachReleases() {
        // Detaching before any attach throws Kotlin's UninitializedPropertyAccessException, so
        // detach depends on state that only attach sets.
        assertThrows(UninitializedPropertyAccessException.class, () -> p.onDetachedFromEngine(b));
        var s = attach();
        assertEquals(Set.of(M, E), m.handlers.keySet());
        assertEquals(Set.of("tokoto_recorder/camera", "tokoto_recorder/reference"), b.platformViewRegistry.factories.keySet());
        p.onDetachedFromEngine(b);
        // After detach the method channel has no handler, so this call gets a null reply ("none").
        // Detach itself has already moved the session to "released".
        send(M, "dispose", null);
        out.add(s.state);
        assertEquals(asList("none", "released"), out);
        assertNull(p.session);
        assertTrue(m.handlers.isEmpty());
    }

    @Test
    public void callsNeedActivityAndKnownMethod() {
        attach();
        p.onDetachedFromActivity();
        // With the Activity detached, even a known method is refused with the no_activity error.
        send(M, "dispose", null);
        p.onAttachedToActivity(ab);
        // Once the Activity is back, an unknown method gets a null reply, as an unimplemented
        // method does.
        send(M, "fly", null);
        assertEquals(asList("no_activity:El plugin necesita una Activity", "none"), out);
    }

    @Test
    public void requestPermissionsAnswersFromResult() {
        attach();
        var sa = shadowOf(a);
        var pm = shadowOf(a.getPackageManager());
        var app = shadowOf(a.getApplication());
        String[] both = {CAM, MIC}, mic = {MIC};
        send(M, "requestPermissions", null);
        // The request carries the plugin's fixed request code and asks for camera and microphone
        // together.
        assertEquals(28864, sa.getLastRequestedPermission().requestCode);
        assertArrayEquals(both, sa.getLastRequestedPermission().requestedPermissions);
        // A result with a different request code is not claimed (false). The plugin's own code
        // with all zeros, meaning granted, is claimed and answers "granted".
        assertFalse(ab.onRequestPermissionsResult(7, both, new int[2]));
        assertTrue(ab.onRequestPermissionsResult(28864, both, new int[2]));
        send(M, "requestPermissions", null);
        pm.setShouldShowRequestPermissionRationale(CAM, true);
        pm.setShouldShowRequestPermissionRationale(MIC, true);
        // Both permissions denied while the system would still show a rationale: the call answers
        // "denied".
        ab.onRequestPermissionsResult(28864, both, new int[]{-1, -1});
        app.grantPermissions(CAM);
        send(M, "requestPermissions", null);
        // With the camera already granted, the next request asks only for the microphone.
        assertArrayEquals(mic, sa.getLastRequestedPermission().requestedPermissions);
        pm.setShouldShowRequestPermissionRationale(MIC, false);
        // Denied with no rationale to show: the call answers "permanentlyDenied".
        ab.onRequestPermissionsResult(28864, mic, new int[]{-1});
        app.grantPermissions(MIC);
        // With both permissions held, the call answers "granted" without any result being fed in.
        send(M, "requestPermissions", null);
        assertEquals(asList("granted", "denied", "permanentlyDenied", "granted"), out);
    }

    @Test
    public void disposeReleasesSession() {
        var s = attach();
        // Each dispose replies with a null success, so disposing an already released session is
        // not an error.
        send(M, "dispose", null);
        send(M, "dispose", null);
        out.add(s.state);
        assertEquals(asList(null, null, "released"), out);
        assertNull(p.session);
    }

    @Test
    public void eventsReachListeningSink() {
        p.onAttachedToEngine(b);
        // dartSide receives the messages travelling from the plugin towards Dart, here the event
        // envelopes.
        m.dartSide = (channel, message, reply) -> out.add(channel + dec(message));
        // Events emitted before listen and after cancel are dropped. Only n=1 arrives, between the
        // null replies to listen and cancel.
        p.emit(Map.of("n", 0));
        send(E, "listen", null);
        p.emit(Map.of("n", 1));
        send(E, "cancel", null);
        p.emit(Map.of("n", 2));
        assertEquals(asList(null, E + "{n=1}", null), out);
    }

    @Test
    public void methodChannelAnswersAndInvokes() {
        var ch = new PluginDispatcher(m, "c");
        ch.setMethodCallHandler((call, r) -> {
            // Expected replies, in order: the x argument 5, "E:m", "error:b" and "none". A thrown
            // exception becomes an error with code "error" and the exception's message, and "none"
            // comes from notImplemented.
            if (call.method.equals("ok")) r.success(call.argument("x"));
            else if (call.method.equals("bad")) r.error("E", "m", null);
            else if (call.method.equals("boom")) throw new IllegalStateException("b");
            else r.notImplemented();
        });
        for (String method : new String[]{"ok", "bad", "boom", "nope"}) send("c", method, Map.of("x", 5));
        // Setting a null handler unregisters the channel from the messenger.
        ch.setMethodCallHandler(null);
        assertTrue(m.handlers.isEmpty());
        // Plays Dart's side for invokeRpc: "a" echoes its arguments, "b" replies with an error,
        // and any other method gets a null reply.
        m.dartSide = (c, msg, reply) -> {
            CallInfo call = C.decodeCall(msg);
            reply.reply(call.method.equals("a") ? C.encodeSuccess(call.arguments) : call.method.equals("b") ? C.encodeError("E", "m", null) : null);
        };
        var result = new CallResult() {
            public void success(Object r) { out.add(r); }
            public void error(String code, String message, Object details) { out.add(code + ":" + message); }
            public void notImplemented() { out.add("none"); }
        };
        // Results arrive in order: 7, "E:m", then "none", because a null reply is passed to
        // notImplemented.
        for (String method : new String[]{"a", "b", "z"}) ch.invokeRpc(method, 7, result);
        assertEquals(asList(5, "E:m", "error:b", "none", 7, "E:m", "none"), out);
    }

    @Test
    public void basicMessageChannelSendsAndHandles() {
        var ch = new PluginDispatcher(m, "b");
        m.dartSide = (c, msg, reply) -> {
            // Records the channel, the decoded message and whether the sender asked for a reply,
            // giving "bhitrue" and then "bxfalse".
            out.add(c + C.decodeMessage(msg) + (reply != null));
            if (reply != null) reply.reply(C.encode("re"));
        };
        ch.sendMessage("hi", out::add);
        ch.sendMessage("x", null);
        ch.setMessageHandler(new MessageHandler() {
            public void onMessage(Object msg, MessageReply reply) { reply.reply(msg.toString() + "!"); }
        });
        // The handler's reply is encoded back, so Dart sees "q!".
        m.sendFromDart("b", C.encode("q"), r -> out.add(C.decodeMessage(r)));
        // A null message from Dart gets a null reply.
        m.sendFromDart("b", null, out::add);
        ch.setMessageHandler(null);
        ((PluginDispatcher) new MultiRoleHolder(m, new FlutterJNI()).primary).setMessageHandler(null);
        assertTrue(m.handlers.isEmpty());
        assertEquals(asList("bhitrue", "re", "bxfalse", "q!", null), out);
    }

    @Test
    public void eventChannelListenAndCancel() {
        var ev = new MultiRoleHolder(m, "e");
        var sinks = new ArrayList<EventSink>();
        int[] cancels = {0};
        ev.registerListener(new StreamHandler() {
            public void listen(EventSink s) {
                // A third listen fails because two sinks are already held; its thrown message
                // becomes "error:busy".
                if (sinks.size() == 2) throw new IllegalStateException("busy");
                sinks.add(s);
            }
            public void onCancel() {
                // onCancel throws only on its first call, yet no "x" error appears among the
                // replies.
                if (cancels[0]++ == 0) throw new IllegalStateException("x");
            }
        });
        m.dartSide = (c, msg, reply) -> out.add(dec(msg));
        send("e", "listen", null);
        sinks.get(0).success(1);
        send("e", "listen", null);
        // After the second listen the first sink no longer delivers, so 2 never reaches out.
        sinks.get(0).success(2);
        sinks.get(1).error("E", "m", null);
        // endOfStream sends a null message, which dec reads as "none"; the later success(3) is
        // dropped.
        sinks.get(1).endOfStream();
        sinks.get(1).success(3);
        // Replies in order: null for the first cancel, the no-stream error for the second,
        // "error:busy" for the listen, the no-stream error again because that listen failed, and
        // "none" for the unknown pause.
        for (String method : new String[]{"cancel", "cancel", "listen", "cancel", "pause"}) send("e", method, null);
        String none = "error:No active stream to cancel";
        assertEquals(asList(null, 1, null, "E:m", "none", null, none, "error:busy", none, "none"), out);
    }

    @Test
    public void accessibilityMessagesReachJni() {
        var jni = new FlutterJNI();
        var acc = new MultiRoleHolder(m, jni);
        // Each accessibility message gets a null reply. A tap with nodeId 4 is forwarded as TAP on
        // node 4 with no argument.
        m.sendFromDart("flutter/accessibility", C.encode(Map.of("type", "tap", "nodeId", 4)), out::add);
        // A focus message that carries no node id is not forwarded.
        m.sendFromDart("flutter/accessibility", C.encode(Map.of("type", "focus")), out::add);
        acc.dispatchSemanticsAction(2, LONG_PRESS, "arg");
        // Each recorded row holds the node id, the action and the argument; the rows are flattened
        // after the two replies.
        for (Object[] action : jni.dispatchedActions) out.addAll(asList(action));
        assertEquals(asList(null, null, 4, TAP, null, 2, LONG_PRESS, "arg"), out);
    }

    @Test
    public void toSpannableAddsSpans() {
        // The "bold" entry yields no span: the result holds only the TTS, locale, URL and
        // base-language spans.
        var spans = List.of(new SpanInfo("spellout", 0, 4), new LocaleSpanInfo(5, 10, "fr"), new SpanInfo("bold", 0, 2));
        var s = new PluginDispatcher(spans, "Hola mundo", "es", "https://t.o", 0).toSpannable();
        for (Object span : s.getSpans(0, 10, Object.class)) {
            // Any span that is neither a LocaleSpan nor a URLSpan is cast to TtsSpan.
            out.add(span instanceof LocaleSpan ? ((LocaleSpan) span).getLocale() : span instanceof URLSpan ? ((URLSpan) span).getURL() : ((TtsSpan) span).getType());
            out.add(s.getSpanStart(span) + "-" + s.getSpanEnd(span));
        }
        // spellout over 0-4 becomes a verbatim TtsSpan, and the French locale keeps its 5-10
        // range. The URL and the base language "es" each cover the whole 10-character text.
        assertEquals(asList("android.type.verbatim", "0-4", Locale.FRENCH, "5-10", "https://t.o", "0-10", new Locale("es"), "0-10"), out);
        // Null text yields null rather than an empty spannable.
        assertNull(new PluginDispatcher(spans, null, "es", null, 0).toSpannable());
    }

    @Test
    public void engineLoaderPieces() {
        var s = new MultiRoleHolder(null, null, "x");
        // Null arguments fall back to "libapp.so" and "flutter_assets", while the third argument
        // is kept as "x".
        assertEquals(asList("libapp.so", "flutter_assets", "x"), asList(s.primary, s.secondary, s.tertiary));
        var loader = MultiRoleHolder.createDefaultInstance();
        // createDefaultInstance returns the same object on every call, and that loader's state
        // shares its executor with tertiary.
        assertSame(loader, MultiRoleHolder.createDefaultInstance());
        assertSame(((LoaderState) loader.primary).executorService, loader.tertiary);
        var engine = new PluginDispatcher(24);
        var c = RuntimeEnvironment.getApplication();
        // The library path is libflutter.so inside the app's private "lib" directory.
        assertEquals(new File(c.getDir("lib", 0), "libflutter.so"), engine.getPath(c));
        Locale.setDefault(Locale.GERMANY);
        // Nothing is logged while fourth is unset.
        engine.log("off %.1f", 1.5);
        engine.fourth = new Errors();
        // Even with German as the default locale, 1.5 is written with a dot ("on 1.5"), so this
        // formatting does not follow the default locale.
        engine.log("on %.1f", 1.5);
        for (var item : ShadowLog.getLogsForTag("flutter")) out.add(item.msg);
        assertEquals(asList("on 1.5"), out);
    }
}
