package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.Map;

/** The config of one take, parsed from a start/startStream call by parse. */
public final class ConfigParser {
    public String path;
    public String encoder;
    public String mimeType;
    public int bitRate;
    public int sampleRate;
    public int numChannels;
    public AudioDeviceInfo device;
    public boolean useLegacy;
    // startStream delivers the audio on the stream channel instead of writing a file.
    public boolean stream;

    public static ConfigParser parse(CallInfo call, Context context) {
        ConfigParser c = new ConfigParser();
        c.stream = "startStream".equals(call.method);
        c.path = (String) call.argument("path");
        Object encoder = call.argument("encoder");
        c.encoder = encoder != null ? (String) encoder : "aacLc";
        c.bitRate = intArg(call, "bitRate", 128000);
        c.sampleRate = intArg(call, "sampleRate", 44100);
        c.numChannels = MediaUtil.constrain(intArg(call, "numChannels", 2), 1, 2);
        c.useLegacy = Boolean.TRUE.equals(call.argument("useLegacy"));
        switch (c.encoder) {
            case "aacLc": case "aacEld": case "aacHe": c.mimeType = "audio/mp4a-latm"; break;
            case "opus": c.mimeType = "audio/opus"; break;
            case "flac": c.mimeType = "audio/flac"; break;
            case "wav": case "pcm16bits": c.mimeType = "audio/raw"; break;
            // AMR encoders take mono only, at 8 kHz (narrow band) or 16 kHz (wide band).
            case "amrNb": c.mimeType = "audio/3gpp"; c.sampleRate = 8000; c.numChannels = 1; break;
            case "amrWb": c.mimeType = "audio/amr-wb"; c.sampleRate = 16000; c.numChannels = 1; break;
            default: break;
        }
        // The device is a map from listInputDevices; its id names the preferred input.
        Object device = call.argument("device");
        if (device instanceof Map) {
            Object id = ((Map<?, ?>) device).get("id");
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                if (String.valueOf(info.getId()).equals(String.valueOf(id))) {
                    c.device = info;
                }
            }
        }
        return c;
    }

    private static int intArg(CallInfo call, String key, int fallback) {
        Object value = call.argument(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }
}
