package unnamed;

import java.nio.ByteBuffer;

/** Carries encoded messages between the channels of this side and the other side. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply reply);

    /** A null handler unregisters the channel. */
    void setMessageHandler(String channel, MessageHandler handler);

    void setMessageHandler(String channel, MessageHandler handler, TaskQueue queue);
}
