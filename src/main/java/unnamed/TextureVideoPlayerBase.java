package unnamed;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

/** A video player drawing into a Flutter surface producer, reporting to events. */
public abstract class TextureVideoPlayerBase implements ExoPlayerEventSource {
    public final PlayerEventDispatcher events;
    public final TextureRegistry.SurfaceProducer surfaceProducer;
    public final ExoPlayer exoPlayer;

    // The platform view registry is not needed by a player that draws into a texture.
    protected TextureVideoPlayerBase(PlayerContext playerContext, PlayerSettings playerSettings, PlayerEventDispatcher events,
            TextureRegistry.SurfaceProducer surfaceProducer, PlatformViewRegistry platformViewRegistry) {
        this.events = events;
        this.surfaceProducer = surfaceProducer;
        this.exoPlayer = playerContext.createPlayer();
        exoPlayer.setRepeatMode(playerSettings.looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        PlayerEventListener listener = createEventListener(exoPlayer, surfaceProducer);
        if (listener != null) {
            exoPlayer.addListener(listener);
        }
        if (surfaceProducer != null) {
            exoPlayer.setVideoSurface(surfaceProducer.getSurface());
        }
        exoPlayer.prepare();
    }

    public void dispose() {
        exoPlayer.release();
    }
}
