/*
 * Serializes values to and from the tagged binary format that method, event and message channels
 * exchange. encode writes an optional envelope byte and then each value through the recursive
 * write; read walks the same tags back, so the two must stay in step tag for tag. Method calls
 * travel as the method name followed by its arguments, and replies travel as envelopes. Both sides
 * use big-endian order: DataOutputStream writes it, and every decoder sets it on the buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The codec of method and event channels, and of basic-message channels (MessageCodecs). Values are tagged: null, Boolean, Integer, Long,
 * Double, String, byte[], List and Map (big-endian, lengths as 4-byte ints). An envelope is a byte
 * 0 with the result, or a byte 1 with code, message and details.
 */
public final class DefaultCodec implements MethodCodec, MessageCodec {
    public static final DefaultCodec INSTANCE = new DefaultCodec();

    private DefaultCodec() {
    }

    /** One value; null stays null. */
    @Override
    public ByteBuffer encode(Object message) {
        // A null message becomes a null buffer, not a tag-0 byte, and decodeMessage maps it back
        // to null.
        return message == null ? null : encode(-1, message);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Setting the byte order changes the caller's buffer, which is also advanced past the
        // value.
        Object value = read(message.order(ByteOrder.BIG_ENDIAN));
        // The value must use up the buffer; any trailing byte fails the check.
        Preconditions.checkArgument("Message corrupted", !message.hasRemaining());
        return value;
    }

    @Override
    public ByteBuffer encodeMethodCall(CallInfo call) {
        return encode(-1, call.method, call.arguments);
    }

    @Override
    public CallInfo decodeCall(ByteBuffer call) {
        call.order(ByteOrder.BIG_ENDIAN);
        Object method = read(call);
        Object arguments = read(call);
        // The name must be a String, and the arguments must end the buffer.
        Preconditions.checkArgument("Method call corrupted", method instanceof String && !call.hasRemaining());
        return new CallInfo(18, method, arguments);
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        return encode(0, result);
    }

    @Override
    public ByteBuffer encodeError(String code, String message, Object details) {
        return encode(1, code, message, details);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.BIG_ENDIAN);
        byte tag = envelope.get();
        if (tag == 0) {
            return read(envelope);
        }
        if (tag == 1) {
            Object code = read(envelope);
            Object message = read(envelope);
            // Code, message and details are read in the order encodeError wrote them, then raised
            // as a FlutterException instead of being returned.
            throw new FlutterException((String) code, (String) message, read(envelope));
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    /** The values one after another, after the tag byte when tag is not negative. */
    static ByteBuffer encode(int tag, Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            if (tag >= 0) {
                out.writeByte(tag);
            }
            for (Object value : values) {
                write(out, value);
            }
        } catch (IOException e) {
            // Writing to memory does not throw IOException, but DataOutputStream declares it, so
            // it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.writeByte(3);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(4);
            out.writeLong((Long) value);
        } else if (value instanceof Number) {
            out.writeByte(6);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof CharSequence || value instanceof byte[]) {
            // Strings are UTF-8 with a byte-count prefix: "hi" becomes 07 00 00 00 02 68 69.
            byte[] data = value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
            out.writeByte(value instanceof byte[] ? 8 : 7);
            out.writeInt(data.length);
            out.write(data);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.writeByte(12);
            out.writeInt(list.size());
            for (Object item : list) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.writeByte(13);
            out.writeInt(map.size());
            // Entries follow the map's iteration order, each key immediately followed by its
            // value.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            // Any other type, including a Set or a custom object, is rejected.
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    static Object read(ByteBuffer in) {
        byte tag = in.get();
        switch (tag) {
            case 0:
                return null;
            case 1:
            case 2:
                return tag == 1;
            case 3:
                return in.getInt();
            case 4:
                return in.getLong();
            case 6:
                return in.getDouble();
            case 7:
            case 8:
                // Reading past the buffer's end throws BufferUnderflowException from ByteBuffer.
                byte[] data = new byte[in.getInt()];
                in.get(data);
                return tag == 8 ? data : new String(data, StandardCharsets.UTF_8);
            case 12:
                int size = in.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            case 13:
                int entries = in.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < entries; i++) {
                    // Each key is read before its value, and a repeated key keeps the last value.
                    map.put(read(in), read(in));
                }
                return map;
            default:
                // Tags that write never produces, such as 5, end here.
                throw new IllegalArgumentException("Message corrupted: unknown tag " + tag);
        }
    }
}
