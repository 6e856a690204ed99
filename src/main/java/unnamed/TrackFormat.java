/*
 * Holds one sample MIME type string, stored as given, which may be null.
 */
package unnamed;

public final class TrackFormat {
    public final String sampleMimeType;

    public TrackFormat(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
