/*
 * Mutable flags read by TrackSelectorParams; constrainAudioChannels starts true and
 * forceHighestBitrate starts false.
 */
package unnamed;

public final class TrackSelectorParamsBuilder {
    public boolean forceHighestBitrate;
    public boolean constrainAudioChannels = true;
}
