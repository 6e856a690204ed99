/*
 * Groups one media item's parts, set once by the constructor with no checks, so each field holds
 * exactly what the caller passed, null included. The parts are only stored here and never
 * combined.
 */
package unnamed;

/** One media item: its id, clipping, local source, live settings, metadata and request facts. */
public final class MediaEntry {
    public final String mediaId;
    public final ClipProperties clip;
    public final LocalSource localSource;
    public final LiveSettings liveSettings;
    public final EntryMetadata metadata;
    public final RequestInfo requestInfo;

    public MediaEntry(String mediaId, ClipProperties clip, LocalSource localSource, LiveSettings liveSettings,
            EntryMetadata metadata, RequestInfo requestInfo) {
        this.mediaId = mediaId;
        this.clip = clip;
        this.localSource = localSource;
        this.liveSettings = liveSettings;
        this.metadata = metadata;
        this.requestInfo = requestInfo;
    }
}
