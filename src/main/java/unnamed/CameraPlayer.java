/*
 * Wraps one MediaPlayer for the reference video and reports its state to the Dart side. load
 * installs the RecordingListener as prepared, completion and error listener and starts
 * asynchronous preparation; restart, pause and setDisplay then drive the player. Each state change
 * goes through applyPlaybackState, which emits a "reference" event on the listener's session. load
 * must run first, because that emit reaches the session through the stored listener.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The reference video's player. Playback states as the Dart side reads them: 1 idle, 2 buffering,
 * 3 ready, 4 ended; each change is sent as a "reference" event.
 */
public final class CameraPlayer {
    public final MediaPlayer player = new MediaPlayer();
    public RecordingListener listener;
    public boolean prepared;
    public int playbackState = 1;
    public boolean playWhenReady;

    public void load(String url, RecordingListener listener) throws IOException {
        this.listener = listener;
        player.setOnPreparedListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        player.setDataSource(url);
        player.prepareAsync();
        // Preparation is asynchronous, so buffering (2) is reported at once.
        applyPlaybackState(2, false);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void restart() {
        player.seekTo(0);
        player.start();
        applyPlaybackState(3, true);
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void applyPlaybackState(int state, boolean playWhenReady) {
        // An unchanged state and flag emit nothing, so a second restart sends no event.
        if (state == playbackState && playWhenReady == this.playWhenReady) {
            return;
        }
        playbackState = state;
        this.playWhenReady = playWhenReady;
        listener.session.emit("reference", RecordingSession.event("state", state, "playing", playWhenReady));
    }

    public void release() {
        prepared = false;
        player.release();
    }
}
