package unnamed;

/** Told that a capture session can start (run through TaskRunnable kind 27). */
public interface SessionCallback {
    void onSessionReady();
}
