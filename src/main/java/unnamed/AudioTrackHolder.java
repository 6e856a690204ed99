package unnamed;

import android.media.AudioTrack;

/** An AudioTrack and the stream events reported for it (MultiRoleHolder kind 4 registers for them). */
public final class AudioTrackHolder {
    public final AudioTrack audioTrack;
    // Frames the track last asked for (offloaded playback's buffer is emptying), 0 when none.
    public volatile int requestedFrames;
    // The platform tore the offloaded track down; it must be recreated to play on.
    public volatile boolean tornDown;

    public AudioTrackHolder(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }
}
