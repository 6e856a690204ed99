package unnamed;

/** Handles method calls arriving on a method channel. */
public interface CallHandler {
    void handleCall(CallInfo call, CallResult result);
}
