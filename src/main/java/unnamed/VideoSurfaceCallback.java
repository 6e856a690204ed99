package unnamed;

public interface VideoSurfaceCallback {
    void onFirstFrameRendered();

    /** A frame was dropped. */
    void onSurfaceLost();

    void onPlaybackError(SurfaceOutputException error);

    /** A frame is ready to render: the player should wake up. */
    void onPlaybackEnded();

    void onVideoSizeChanged(VideoSize videoSize);
}
