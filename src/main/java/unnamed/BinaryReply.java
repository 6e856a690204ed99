package unnamed;

import java.nio.ByteBuffer;

/** Answers one binary message; a null reply means the message was not handled. */
public interface BinaryReply {
    void reply(ByteBuffer reply);
}
