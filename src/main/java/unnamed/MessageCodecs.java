package unnamed;

/** The codec of basic-message channels: DefaultCodec's value encoding, one value a message. */
public final class MessageCodecs {
    public static final MessageCodec INSTANCE = DefaultCodec.INSTANCE;
}
