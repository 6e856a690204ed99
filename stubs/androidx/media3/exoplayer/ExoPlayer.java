// Stands in for media3's ExoPlayer (not served here): keeps what it is told; a test drives its listeners, size, duration.
package androidx.media3.exoplayer;

import android.view.Surface;

import androidx.media3.common.Player;

import java.util.ArrayList;
import java.util.List;

import unnamed.MediaUtil;
import unnamed.VideoSize;

public class ExoPlayer implements Player {
    public final List<Player.Listener> listeners = new ArrayList<>();
    public Surface videoSurface;
    public VideoSize videoSize = new VideoSize(0, 0, 0);
    public long durationMs = MediaUtil.TIME_UNSET;
    public int repeatMode;
    public boolean prepared, released;

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    /**
     * Only sets a flag; media3's ExoPlayer starts loading its media and reports state changes to
     * listeners.
     */
    public void prepare() {
        prepared = true;
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    public void setVideoSurface(Surface surface) {
        videoSurface = surface;
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }

    public long getDuration() {
        return durationMs;
    }

    public void release() {
        released = true;
    }
}
