package unnamed;

public interface PlaybackListener {
    /** A frame is ready, so the player should run again (wake-up). */
    void onEnded();

    void onRenderedFirstFrame(Object output, long renderTimeMs);
}
