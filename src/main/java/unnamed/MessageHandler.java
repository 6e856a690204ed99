package unnamed;

import java.nio.ByteBuffer;

/**
 * A handler of incoming messages. Binary handlers take the bytes as they arrive (onListen);
 * handlers given to a basic-message channel take the decoded message (onMessage). Each handler
 * implements the form it is registered for.
 */
public interface MessageHandler {
    default void onListen(ByteBuffer message, BinaryReply reply) {
        throw new UnsupportedOperationException("Not a binary message handler");
    }

    default void onMessage(Object message, MessageReply reply) {
        throw new UnsupportedOperationException("Not a basic-message handler");
    }
}
