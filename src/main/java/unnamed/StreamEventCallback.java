package unnamed;

import android.media.AudioTrack;

/** MultiRoleHolder kind 4's stream events, recorded on its AudioTrackHolder (tertiary), whose track they concern. */
public final class StreamEventCallback extends AudioTrack.StreamEventCallback {
    private final MultiRoleHolder owner;

    public StreamEventCallback(MultiRoleHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onDataRequest(AudioTrack track, int sizeInFrames) {
        ((AudioTrackHolder) owner.tertiary).requestedFrames = sizeInFrames;
    }

    @Override
    public void onTearDown(AudioTrack track) {
        ((AudioTrackHolder) owner.tertiary).tornDown = true;
    }
}
