package unnamed;

/** Answers one basic message with a decoded value. */
public interface MessageReply {
    void reply(Object reply);
}
