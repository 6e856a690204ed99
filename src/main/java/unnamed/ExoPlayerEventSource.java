/*
 * Creates a player event listener for an ExoPlayer and its Flutter surface producer.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

public interface ExoPlayerEventSource {
    PlayerEventListener createEventListener(ExoPlayer exoPlayer, TextureRegistry.SurfaceProducer surfaceProducer);
}
