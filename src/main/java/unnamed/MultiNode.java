package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/** Merged roles chosen by kind; the slots hold the selected role's state. */
public final class MultiNode implements MessageHandler {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public MultiNode(int kind, boolean flag) {
        this.kind = kind;
    }

    public MultiNode(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /** Kind 30: an EditedSequence's item list (first: the items as an immutable list). */
    public MultiNode(Object[] items) {
        this(30, com.google.common.collect.ImmutableList.copyOf(items), null, false);
    }

    /** Kind 5: a basic-message channel's binary handler (first: the PluginDispatcher channel, second: its MessageHandler). */
    @Override
    public void onListen(ByteBuffer message, BinaryReply reply) {
        if (kind != 5) {
            MessageHandler.super.onListen(message, reply);
            return;
        }
        PluginDispatcher channel = (PluginDispatcher) first;
        MessageCodec codec = (MessageCodec) channel.third;
        try {
            ((MessageHandler) second).onMessage(codec.decodeMessage(message), answer -> reply.reply(codec.encode(answer)));
        } catch (RuntimeException e) {
            Log.e("BasicMessageChannel#" + channel.first, "Failed to handle message", e);
            reply.reply(null);
        }
    }

    /**
     * Kind 16 (capture node; first: CaptureItem holding the reader, second: NodeInput, third: the
     * request, a Consumer, waiting for its image). Mode 0/1: a request; 2: an error and 3: an image,
     * each handed to the waiting request. An image nobody waits for is closed.
     */
    @SuppressWarnings("unchecked")
    public void onCaptureEvent(int mode, Object value) {
        CoreUtils.checkMainThread();
        java.util.function.Consumer<Object> request = (java.util.function.Consumer<Object>) third;
        if (mode < 2) {
            Preconditions.checkState("Only one capture request at a time.", request == null);
            third = value;
            return;
        }
        if (request != null) {
            third = null;
            request.accept(value);
        } else if (mode == 3) {
            ((android.media.Image) value).close();
        }
    }
}
