package unnamed;

public final class RecorderErrors {
    private RecorderErrors() {
    }

    /** The recorder reached a state its design rules out. */
    public static void unexpected(String message) {
        Errors.illegalState(message);
    }
}
