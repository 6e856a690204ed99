package unnamed;

import android.content.Context;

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
    public boolean flag;

    public CallInfo(int kind, Object method, Object arguments) {
        this.kind = kind;
        this.method = method;
        this.arguments = arguments;
    }

    public CallInfo(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.method = first;
        this.arguments = second;
        this.flag = flag;
    }

    /** The named argument when the arguments are a map, else null. */
    public Object argument(String key) {
        if (arguments instanceof Map) {
            return ((Map<?, ?>) arguments).get(key);
        }
        return null;
    }
}
