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
        ConfigParser config = new ConfigParser();
        config.stream = "startStream".equals(call.method);
        config.path = (String) call.argument("path");
        Object encoder = call.argument("encoder");
        config.encoder = encoder != null ? (String) encoder : "aacLc";
        config.bitRate = intArg(call, "bitRate", 128000);
        config.sampleRate = intArg(call, "sampleRate", 44100);
        config.numChannels = MediaUtil.constrain(intArg(call, "numChannels", 2), 1, 2);
        config.useLegacy = Boolean.TRUE.equals(call.argument("useLegacy"));
        switch (config.encoder) {
            case "aacLc": case "aacEld": case "aacHe": config.mimeType = "audio/mp4a-latm"; break;
            case "opus": config.mimeType = "audio/opus"; break;
            case "flac": config.mimeType = "audio/flac"; break;
            case "wav": case "pcm16bits": config.mimeType = "audio/raw"; break;
            // AMR encoders take mono only, at 8 kHz (narrow band) or 16 kHz (wide band).
            case "amrNb": config.mimeType = "audio/3gpp"; config.sampleRate = 8000; config.numChannels = 1; break;
            case "amrWb": config.mimeType = "audio/amr-wb"; config.sampleRate = 16000; config.numChannels = 1; break;
            default: break;
        }
        // The device is a map from listInputDevices; its id names the preferred input.
        Object device = call.argument("device");
        if (device instanceof Map) {
            Object id = ((Map<?, ?>) device).get("id");
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                if (String.valueOf(info.getId()).equals(String.valueOf(id))) {
                    config.device = info;
                }
            }
        }
        return config;
    }

    private static int intArg(CallInfo call, String key, int fallback) {
        Object value = call.argument(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }
}
