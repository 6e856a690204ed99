/*
 * Drives a recorder plugin through PluginDispatcher.handleCall under Robolectric, with the audio
 * input replaced by a ShadowAudioRecord source that writes a fixed sample pattern and can be made
 * to fail. call builds the argument map with recorderId defaulting to "r", then pumps the main
 * looper until the single reply (or "error: " plus message) arrives. create must run first in a
 * recorder test: it creates "r", subscribes the Dart side to "record/<channel>/r" so stream events
 * collect in events, and installs the audio source. Other tests cover input device listing,
 * permission requests, encoder support and AudioTrack routing and stream events.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.media.*;
import android.os.Looper;
import java.io.File;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;

@RunWith(RobolectricTestRunner.class)
public class RecorderCallsTest {
    /**
     * Reply list of the latest call; inputsPermissionEncoders reads it after the permission
     * result, because the pending hasPermission reply lands in this same list later.
     */
    List<Object> out;
    PermissionManager perms = new PermissionManager();
    EngineMessenger bus = new EngineMessenger();
    PluginDispatcher pd = new PluginDispatcher(perms, bus, RuntimeEnvironment.getApplication());
    List<Object> events = new ArrayList<>();
    /**
     * For example, -3 surfaces as the event text "Reading the audio source failed (-3)."
     */
    int failure; // when set, the microphone's reads fail with it

    /**
     * Polls up to 500 times, idling the main looper and sleeping 5 ms each round; on timeout it
     * returns quietly and the caller's assertion reports the failure.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    // PluginDispatcher kind 19's reply to a call, or "error: message".
    Object call(String method, Object... kv) throws Exception {
        // Copied into a HashMap because Map.of is immutable and cannot hold the null recorderId
        // passed later; kv pairs override the default.
        Map<String, Object> args = new HashMap<>(Map.of("recorderId", "r"));
        // kv alternates key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        // The callback holds the local list, so each call's replies stay separate while the field
        // still exposes the latest one.
        List<Object> o = out = new ArrayList<>();
        pd.handleCall(new CallInfo(18, method, args), new CallResult() {
            public void success(Object v) { o.add(v); }
            public void error(String c, String m, Object d) { o.add("error: " + m); }
            // Adds nothing, so such a call yields "none" once await gives up.
            public void notImplemented() { }
        });
        await(() -> !o.isEmpty());
        // "none" means no reply within await's limit, as for a permission request still waiting
        // for the user.
        return o.isEmpty() ? "none" : o.get(0);
    }

    // Recorder "r", a microphone, and the Dart side listening on a channel of "r".
    void create(String channel) throws Exception {
        assertNull(call("create"));
        // A null message is the stream closing and is recorded as "end"; error envelopes are
        // recorded by their exception message.
        bus.dartSide = (c, m, r) -> {
            try {
                events.add(m == null ? "end" : DefaultCodec.INSTANCE.decodeEnvelope(m));
            } catch (FlutterException e) {
                events.add(e.getMessage());
            }
        };
        // Subscribes the way the engine does, with a "listen" method call on the recorder's
        // channel.
        bus.sendFromDart("record/" + channel + "/r",
                DefaultCodec.INSTANCE.encodeMethodCall(new CallInfo(18, "listen", null)), r -> { });
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                // Even offsets get 0 and odd ones 0x40, so each little-endian 16-bit sample is
                // 0x4000, which the amplitude check relies on.
                for (int i = off; i < off + n; i++) b[i] = (byte) (i % 2 * 0x40); // samples of 16384
                // Slows each read so the file grows gradually and pause and resume can be
                // observed.
                try { Thread.sleep(2); } catch (InterruptedException e) { }
                return failure != 0 ? failure : n;
            }
        });
    }

    @Test
    public void recorderLifecycle() throws Exception {
        // The same temp path is used for the WAV take and then for the take that cancel deletes.
        String path = File.createTempFile("take", ".wav").getPath();
        create("state");
        assertEquals("error: No path given.", call("start", "encoder", "wav"));
        assertEquals("error: Unknown encoder: mp3", call("start", "path", path, "encoder", "mp3"));
        assertNull(call("start", "path", path, "encoder", "wav", "sampleRate", 16000, "numChannels", 1));
        // A second create for a running recorder still returns null, and the next check shows
        // recording goes on.
        assertNull(call("create"));
        assertEquals(true, call("isRecording"));
        assertNull(call("pause"));
        assertEquals(true, call("isPaused"));
        assertNull(call("resume"));
        assertEquals(false, call("isPaused"));
        // Length snapshot; growth after it proves data is written again after resume.
        long n = new File(path).length();
        await(() -> new File(path).length() > n); // taken after resume
        // 20 × log10(16384 / 32767) ≈ -6.02 dB; current and max match because every sample has the
        // same value.
        double db = 20 * Math.log10(16384 / 32767.0);
        assertEquals(Map.of("current", db, "max", db), call("getAmplitude"));
        assertEquals(path, call("stop"));
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Path.of(path))).order(ByteOrder.LITTLE_ENDIAN);
        // In the 44-byte WAV header, offset 40 holds the data chunk size, so it must equal file
        // size minus 44.
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        assertEquals(16000, wav.getInt(24));
        // The last byte is the high byte 0x40 of the final sample.
        assertEquals(0x40, wav.get(wav.capacity() - 1));
        assertNull(call("start", "path", path, "encoder", "wav"));
        assertNull(call("cancel"));
        assertFalse(new File(path).exists());
        // From here every read returns -3, so the stream started next ends with an error.
        failure = -3;
        assertNull(call("startStream", "encoder", "pcm16bits"));
        // More than 7 events of the 9 expected below.
        await(() -> events.size() > 7);
        assertEquals(false, call("isRecording"));
        assertNull(call("dispose"));
        assertTrue(call("isRecording").toString().endsWith("already been disposed."));
        assertTrue(call("create", "recorderId", null).toString().endsWith("parameter recorderId."));
        // Everything the listened channel delivered over the test, in order, ending with the read
        // failure's message and the closing null.
        assertEquals(Arrays.asList(1, 0, 1, 2, 1, 2, 1, "Reading the audio source failed (-3).", "end"), events);
    }

    @Test
    public void streamDeliversAudio() throws Exception {
        create("stream");
        // useLegacy cannot be combined with streaming.
        assertTrue(call("startStream", "encoder", "pcm16bits", "useLegacy", true).toString().endsWith("legacy recorder"));
        // With no encoder given, startStream refuses.
        assertEquals("error: Only pcm16bits can be streamed.", call("startStream"));
        assertNull(call("startStream", "encoder", "pcm16bits"));
        await(() -> events.size() > 1);
        assertNull(call("stop"));
        // Events here are raw PCM chunks; byte 1 is the high byte 0x40 of the first sample.
        assertEquals(0x40, ((byte[]) events.get(0))[1]);
    }

    // An audio input as the platform describes it; role 1 is a source.
    static AudioDeviceInfo device(int type, int id, int role) {
        // The id is reused as handle id, name suffix ("mic" + id) and only sample rate, so listed
        // devices can be matched by it.
        AudioDeviceInfo d = AudioDeviceInfoBuilder.newBuilder().build();
        Object port = getField(d, "mPort");
        // Hidden port fields are set by reflection; the public type is converted to its internal
        // input code first.
        setField(port, "mType", AudioDeviceInfo.convertDeviceTypeToInternalInputDevice(type));
        setField(port, "mRole", role);
        setField(port, "mName", "mic" + id);
        setField(port, "mSamplingRates", new int[] {id});
        setField(getField(port, "mHandle"), "mId", id);
        return d;
    }

    /**
     * Registers a single codec named by its MIME type, declared as a 44100 Hz stereo audio format.
     */
    static void codec(String mime, boolean encoder) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime).setIsEncoder(encoder)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setIsEncoder(encoder)
                        .setMediaFormat(MediaFormat.createAudioFormat(mime, 44100, 2)).build()).build());
    }

    @Test
    public void inputsPermissionEncoders() throws Exception {
        // Three source devices of types 15, 18 and 22 and one device of role 2; only ids 1 and 3
        // are listed, as builtIn and usb.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)).setInputDevices(
                Arrays.asList(device(15, 1, 1), device(18, 2, 1), device(22, 3, 1), device(7, 4, 2)));
        assertEquals("[{id=1, label=mic1, type=builtIn, sampleRates=[1]}, {id=3, label=mic3, type=usb, "
                + "sampleRates=[3]}]", call("listInputDevices").toString());
        // With no activity attached, hasPermission answers false.
        assertEquals(false, call("hasPermission"));
        perms.activity = Robolectric.buildActivity(Activity.class).get();
        // With request false it answers false without asking.
        assertEquals(false, call("hasPermission", "request", false));
        // By default it asks the user, and the reply waits for the result.
        assertEquals("none", call("hasPermission"));
        assertEquals(1001, shadowOf(perms.activity).getLastRequestedPermission().requestCode);
        String[] mic = {};
        // A result for an unrelated request code is not handled; code 1001 is, and it releases the
        // pending reply as true.
        assertFalse(perms.onRequestPermissionsResult(28864, mic, new int[] {0}));
        assertTrue(perms.onRequestPermissionsResult(1001, mic, new int[] {0}));
        assertEquals(List.of(true), out);
        // The AAC encoder is registered under an upper-case MIME type and still counts for aacHe.
        codec("AUDIO/MP4A-LATM", true);
        // Opus is only available as a decoder, so opus reports false.
        codec("audio/opus", false);
        String got = "";
        // wav needs no codec; mp3 reports false.
        for (String e : new String[] {"wav", "aacHe", "opus", "mp3"}) got += call("isEncoderSupported", "encoder", e);
        assertEquals("truetruefalsefalse", got);
    }

    @Test
    public void trackEvents() throws Exception {
        AudioFormat f = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build();
        AudioAttributes a = new AudioAttributes.Builder().build();
        // Offloaded playback is only built when the shadow reports direct-playback offload support
        // for this format.
        ShadowAudioSystem.setDirectPlaybackSupport(f, a, AudioManager.DIRECT_PLAYBACK_OFFLOAD_SUPPORTED);
        AudioTrack track = new AudioTrack.Builder().setAudioFormat(f).setAudioAttributes(a)
                .setOffloadedPlayback(true).build();
        CallbackHolder routing = new CallbackHolder(1);
        // Built for its side effect on the track and the routing holder.
        new PluginDispatcher(track, routing);
        AudioDeviceInfo speaker = device(2, 5, 2);
        // Routes to the speaker, then to no device; the holder keeps the speaker, so a null route
        // does not overwrite it.
        for (AudioDeviceInfo routed : new AudioDeviceInfo[] {speaker, null}) {
            ShadowAudioTrack.setRoutedDevice(routed);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(speaker, routing.routedDevice);
        AudioTrackHolder holder = new AudioTrackHolder(track);
        new MultiRoleHolder(holder);
        // -1 sentinel; any other value proves the frame count reached the holder.
        holder.requestedFrames = -1;
        // What the native side reports: a data request (9) for 480 frames, then a tear-down (6).
        for (int event : new int[] {9, 6}) {
            // Calls the track's private native-event entry point by reflection.
            callInstanceMethod(track, "handleStreamEventFromNative", from(int.class, event), from(int.class, 480));
        }
        // The tear-down event marks the end of event handling.
        await(() -> holder.tornDown);
        // The platform's callback reads the frames from its Message after recycling it (0).
        assertNotEquals(-1, holder.requestedFrames);
    }
}
