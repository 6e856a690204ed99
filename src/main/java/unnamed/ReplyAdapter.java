package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Decodes the binary reply to a message sent on a channel. Kind 0: a basic message, handed to a
 * MessageReply. Kind 1: a method call's envelope, handed to a CallResult (no reply at all means
 * the other side does not implement the method).
 */
public final class ReplyAdapter implements BinaryReply {
    public final int kind;
    public final PluginDispatcher channel;
    public final Object listener;

    public ReplyAdapter(int kind, PluginDispatcher channel, Object listener) {
        this.kind = kind;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public void reply(ByteBuffer reply) {
        try {
            if (kind == 0) {
                ((MessageReply) listener).reply(((MessageCodec) channel.third).decodeMessage(reply));
                return;
            }
            CallResult result = (CallResult) listener;
            if (reply == null) {
                result.notImplemented();
                return;
            }
            try {
                result.success(((MethodCodec) channel.third).decodeEnvelope(reply));
            } catch (FlutterException e) {
                result.error(e.code, e.getMessage(), e.details);
            }
        } catch (RuntimeException e) {
            // A failing listener must not break the messenger that delivered the reply.
            Log.e("Channel#" + channel.first, "Failed to handle reply", e);
        }
    }
}
