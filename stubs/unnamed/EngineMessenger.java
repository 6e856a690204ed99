// Stands in for the Flutter engine's messenger: keeps this side's handlers and carries bytes to and from a "Dart side".
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class EngineMessenger implements BinaryMessenger {
    /** What the Dart side does with a message this side sends. */
    public interface DartSide {
        void receive(String channel, ByteBuffer message, BinaryReply reply);
    }

    public final Map<String, MessageHandler> handlers = new HashMap<>();
    public final Map<String, TaskQueue> queues = new HashMap<>();
    public DartSide dartSide;

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        if (dartSide != null) {
            dartSide.receive(channel, message, reply);
        } else if (reply != null) {
            reply.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        setMessageHandler(channel, handler, null);
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler, TaskQueue queue) {
        handlers.remove(channel);
        queues.remove(channel);
        if (handler != null) {
            handlers.put(channel, handler);
            if (queue != null) {
                queues.put(channel, queue);
            }
        }
    }

    /** The Dart side sends bytes to this side's handler of the channel; no handler answers null. */
    public void sendFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        Runnable task = () -> {
            try {
                handler.onListen(message, reply);
            } catch (RuntimeException e) {
                Log.e("EngineMessenger", "Uncaught exception in handler of " + channel, e);
                reply.reply(null);
            }
        };
        TaskQueue queue = queues.get(channel);
        if (queue != null) {
            queue.dispatch(task);
        } else {
            task.run();
        }
    }
}
