/*
 * Holds the TrackSelectorParams it was built with and has no other members.
 */
package unnamed;

public final class TrackSelector {
    public final TrackSelectorParams params;

    public TrackSelector(TrackSelectorParams params) {
        this.params = params;
    }
}
