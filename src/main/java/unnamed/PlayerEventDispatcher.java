package unnamed;

public interface PlayerEventDispatcher {
    /** rotationCorrection: degrees the picture still has to be turned when shown. */
    void onInitialized(int width, int height, long durationMs, int rotationCorrection);

    void onBuffering(boolean buffering);

    void onPlayingChanged(boolean playing);

    void onCompleted();

    void onError(String code, String message);
}
