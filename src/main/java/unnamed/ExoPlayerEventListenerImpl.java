package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/** Reports a player's state changes to its events, once initialized with the video's size. */
public final class ExoPlayerEventListenerImpl implements PlayerEventListener {
    private final ExoPlayer exoPlayer;
    private final PlayerEventDispatcher events;
    private final boolean handlesCropAndRotation;
    private boolean initialized, buffering;

    public ExoPlayerEventListenerImpl(ExoPlayer exoPlayer, PlayerEventDispatcher events, boolean handlesCropAndRotation) {
        this.exoPlayer = exoPlayer;
        this.events = events;
        this.handlesCropAndRotation = handlesCropAndRotation;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only changes of buffering are reported.
        if (buffering != (state == Player.STATE_BUFFERING)) {
            buffering = !buffering;
            events.onBuffering(buffering);
        }
        if (state == Player.STATE_READY && !initialized) {
            initialized = true;
            VideoSize size = exoPlayer.getVideoSize();
            int width = size.width;
            int height = size.height;
            // A producer that does not apply rotation leaves it to the receiver, with the sides
            // swapped for quarter turns.
            int rotation = handlesCropAndRotation ? 0 : size.unappliedRotationDegrees;
            if (rotation == 90 || rotation == 270) {
                width = size.height;
                height = size.width;
            }
            events.onInitialized(width, height, exoPlayer.getDuration(), rotation);
        } else if (state == Player.STATE_ENDED) {
            events.onCompleted();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        events.onPlayingChanged(isPlaying);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        events.onError("VideoError", "Video player had error " + error.getMessage());
    }
}
