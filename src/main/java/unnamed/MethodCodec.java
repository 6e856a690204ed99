package unnamed;

import java.nio.ByteBuffer;

/** Encodes method calls and their envelopes (success or error) to bytes, and back. */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(CallInfo call);

    CallInfo decodeCall(ByteBuffer call);

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeError(String code, String message, Object details);

    /** Returns the result of a success envelope, or throws FlutterException for an error one. */
    Object decodeEnvelope(ByteBuffer envelope);
}
