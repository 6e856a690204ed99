package unnamed;

import android.view.Surface;

/** The video renderer state that its surface callbacks update. */
public final class VideoPlayerHost {
    public final EventDispatcher eventDispatcher;
    public Surface renderSurface;
    public boolean firstFrameRendered;
    /** An error to report on the player's next step. */
    public PlaybackError lastError;
    public PlaybackListener playbackListener;
    public int droppedBuffers, consecutiveDroppedBuffers, maxConsecutiveDroppedBuffers;

    public VideoPlayerHost(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    /** Counts buffers dropped before decoding and after. */
    public void updateSurfaceState(int droppedInputCount, int droppedDecoderCount) {
        int total = droppedInputCount + droppedDecoderCount;
        droppedBuffers += total;
        consecutiveDroppedBuffers += total;
        maxConsecutiveDroppedBuffers = Math.max(consecutiveDroppedBuffers, maxConsecutiveDroppedBuffers);
    }

    public PlaybackError buildError(Throwable cause, TrackFormat format, boolean isRecoverable, int errorCode) {
        return new PlaybackError(cause, format, isRecoverable, errorCode);
    }
}
