package unnamed;

import androidx.media3.exoplayer.ExoPlayer;

/** Provides the player, with its media set, that a video player wraps. */
public interface PlayerContext {
    ExoPlayer createPlayer();
}
