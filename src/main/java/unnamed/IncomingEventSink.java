package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The sink one listen of an event channel opens (handler: MultiRoleHolder kind 17, whose tertiary
 * is the channel). Events go out on the channel as success / error envelopes; the end of the
 * stream is an empty message. A sink that ended, or was replaced or cancelled, sends nothing.
 */
public final class IncomingEventSink implements EventSink {
    public final MultiRoleHolder handler;
    public final AtomicBoolean hasEnded = new AtomicBoolean(false);

    public IncomingEventSink(MultiRoleHolder handler) {
        this.handler = handler;
    }

    @Override
    public void success(Object event) {
        send(codec().encodeSuccess(event), false);
    }

    @Override
    public void error(String code, String message, Object details) {
        send(codec().encodeError(code, message, details), false);
    }

    @Override
    public void endOfStream() {
        send(null, true);
    }

    private MethodCodec codec() {
        return (MethodCodec) ((MultiRoleHolder) handler.tertiary).tertiary;
    }

    private void send(ByteBuffer message, boolean end) {
        if (hasEnded.get() || ((AtomicReference<?>) handler.secondary).get() != this) {
            return;
        }
        if (end) {
            hasEnded.set(true);
        }
        MultiRoleHolder channel = (MultiRoleHolder) handler.tertiary;
        ((BinaryMessenger) channel.primary).send((String) channel.secondary, message, null);
    }
}
