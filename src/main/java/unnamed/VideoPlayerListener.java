/*
 * Turns a player's video-surface callbacks into state on VideoPlayerHost. The first rendered frame
 * posts a timestamped event and sets firstFrameRendered, and a lost surface updates the surface
 * state. An output error is stored as lastError, and playback end is forwarded to the playback
 * listener.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

public final class VideoPlayerListener implements VideoSurfaceCallback {

    public final VideoPlayerHost player;

    public VideoPlayerListener(VideoPlayerHost player) {
        this.player = player;
    }

    @Override
    public void onFirstFrameRendered() {
        // Nothing happens without a render surface. Without a handler the event is skipped, but
        // the flag is still set.
        Surface surface = this.player.renderSurface;
        if (surface != null) {
            EventDispatcher dispatcher = this.player.eventDispatcher;
            Handler handler = dispatcher.handler;
            if (handler != null) {
                // The timestamp is taken here with elapsedRealtime, so it reflects when the
                // callback ran rather than when the handler runs the post.
                long now = SystemClock.elapsedRealtime();
                handler.post(new RenderRunnable(dispatcher, surface, now, 2));
            }
            this.player.firstFrameRendered = true;
        }
    }

    @Override
    public void onSurfaceLost() {
        if (this.player.renderSurface != null) {
            this.player.updateSurfaceState(0, 1);
        }
    }

    @Override
    public void onPlaybackError(SurfaceOutputException error) {
        this.player.lastError = this.player.buildError(error, error.format, false, 7001);
    }

    @Override
    public void onPlaybackEnded() {
        PlaybackListener listener = this.player.playbackListener;
        if (listener != null) {
            listener.onEnded();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
    }
}
