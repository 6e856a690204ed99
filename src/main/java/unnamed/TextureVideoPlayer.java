/*
 * Video player that draws into a Flutter texture surface producer. It adds two things to
 * TextureVideoPlayerBase: building the event listener, and releasing the surface producer on
 * dispose.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

public final class TextureVideoPlayer extends TextureVideoPlayerBase implements ExoPlayerEventSource {
    public boolean initialized;

    @Override
    public PlayerEventListener createEventListener(ExoPlayer exoPlayer, TextureRegistry.SurfaceProducer surfaceProducer) {
        // With no surface producer, the error is logged and null is returned. Otherwise the
        // listener is told whether the producer handles crop and rotation.
        if (surfaceProducer != null) {
            return new ExoPlayerEventListenerImpl(exoPlayer, this.events, surfaceProducer.handlesCropAndRotation());
        }
        Logger.error("surfaceProducer cannot be null to create an ExoPlayerEventListener for TextureVideoPlayer.");
        return null;
    }

    @Override
    public void dispose() {
        // The base dispose runs first, and only then is the surface producer released.
        super.dispose();
        this.surfaceProducer.release();
    }

    public TextureVideoPlayer(PlayerContext playerContext, PlayerSettings playerSettings, PlayerEventDispatcher playerEventDispatcher, TextureRegistry.SurfaceProducer surfaceProducer, PlatformViewRegistry platformViewRegistry) {
        super(playerContext, playerSettings, playerEventDispatcher, surfaceProducer, platformViewRegistry);
    }
}
