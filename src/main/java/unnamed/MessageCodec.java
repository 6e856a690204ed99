package unnamed;

import java.nio.ByteBuffer;

/** Encodes the messages of a basic-message channel. */
public interface MessageCodec {
    ByteBuffer encode(Object message);

    Object decodeMessage(ByteBuffer message);
}
