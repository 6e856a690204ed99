/*
 * Stores the two raw counts unchanged. To convert one to Unix seconds, subtract 2,082,844,800, the
 * number of seconds between the two epochs.
 */
package unnamed;

/** Creation and modification times, in seconds since 1904-01-01. */
public final class TimestampBox implements MetadataBox {
    public final long creationTimestampSeconds, modificationTimestampSeconds;

    public TimestampBox(long creationTimestampSeconds, long modificationTimestampSeconds) {
        this.creationTimestampSeconds = creationTimestampSeconds;
        this.modificationTimestampSeconds = modificationTimestampSeconds;
    }
}
