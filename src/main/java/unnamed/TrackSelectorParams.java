/*
 * Copies the builder's two flags at construction, so later changes to the builder do not reach
 * this object.
 */
package unnamed;

public final class TrackSelectorParams {
    public final boolean forceHighestBitrate, constrainAudioChannels;

    public TrackSelectorParams(TrackSelectorParamsBuilder builder) {
        this.forceHighestBitrate = builder.forceHighestBitrate;
        this.constrainAudioChannels = builder.constrainAudioChannels;
    }
}
