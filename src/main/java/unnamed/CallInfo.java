package unnamed;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * One method call (kind 18: method and arguments), and the other roles merged under this name,
 * chosen by kind. Each role's slots are documented where its constructor sets them.
 */
public final class CallInfo implements MessageHandler, SecureStorageCallback {
    public final int kind;
    public Object method;
    public Object arguments;
    public Object third;

    public CallInfo(int kind, Object method, Object arguments) {
        this.kind = kind;
        this.method = method;
        this.arguments = arguments;
    }

    // The flag is read by no role.
    public CallInfo(int kind, Object method, Object arguments, boolean flag) {
        this(kind, method, arguments);
    }

    /** Kind 8, storage migration call: method is the file's name, third the context. */
    public CallInfo(Context context, String preferencesName) {
        this.kind = 8;
        this.method = preferencesName;
        this.third = context;
    }

    public android.content.SharedPreferences preferences() {
        return ((Context) third).getSharedPreferences((String) method, Context.MODE_PRIVATE);
    }

    /** Kind 7, readAll (method: SecureStorage, arguments: ReplyCallback). */
    @Override
    public void onSuccess(Object result) {
        Checks.checkState(kind == 7);
        SecureStorage storage = (SecureStorage) method;
        java.util.HashMap<String, String> values = new java.util.HashMap<>();
        String prefix = storage.options.keyPrefix;
        for (Map.Entry<String, ?> entry : storage.preferences.getAll().entrySet()) {
            String key = entry.getKey();
            try {
                if (key.startsWith(prefix + "_")) {
                    byte[] plain = ((StorageCipher) result).decrypt(android.util.Base64.decode((String) entry.getValue(), android.util.Base64.DEFAULT));
                    values.put(key.substring(prefix.length() + 1), new String(plain, SecureStorage.CHARSET));
                }
            } catch (Exception e) {
                if (!SecureStorage.recoverFromError(storage, "readAll", key, e)) {
                    onError(e);
                    return;
                }
            }
        }
        ((ReplyCallback) arguments).onResult(values);
    }

    @Override
    public void onError(Exception e) {
        Checks.checkState(kind == 7);
        ((ReplyCallback) arguments).onError(e);
    }

    /** The named argument when the arguments are a map, else null. */
    public Object argument(String key) {
        if (arguments instanceof Map) {
            return ((Map<?, ?>) arguments).get(key);
        }
        return null;
    }

    /**
     * Size filter role (PluginDispatcher kind 28's second): arguments maps an output format to the sizes the device
     * cannot really output in it; those are left out. Returns a new array.
     */
    public android.util.Size[] filterSizes(android.util.Size[] sizes, int format) {
        Object excluded = arguments instanceof Map ? ((Map<?, ?>) arguments).get(format) : null;
        java.util.ArrayList<android.util.Size> kept = new java.util.ArrayList<>();
        for (android.util.Size size : sizes) {
            if (!(excluded instanceof java.util.Collection && ((java.util.Collection<?>) excluded).contains(size))) {
                kept.add(size);
            }
        }
        return kept.toArray(new android.util.Size[0]);
    }

    /** Kind 19: a method channel's binary handler (method: the PluginDispatcher channel, arguments: its CallHandler). */
    @Override
    public void onListen(ByteBuffer message, BinaryReply reply) {
        if (kind != 19) {
            MessageHandler.super.onListen(message, reply);
            return;
        }
        PluginDispatcher channel = (PluginDispatcher) method;
        MethodCodec codec = (MethodCodec) channel.third;
        try {
            ((CallHandler) arguments).handleCall(codec.decodeCall(message), new CallResult() {
                public void success(Object result) {
                    reply.reply(codec.encodeSuccess(result));
                }

                public void error(String code, String errorMessage, Object details) {
                    reply.reply(codec.encodeError(code, errorMessage, details));
                }

                public void notImplemented() {
                    reply.reply(null);
                }
            });
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel.first, "Failed to handle method call", e);
            reply.reply(codec.encodeError("error", e.getMessage(), null));
        }
    }
}
