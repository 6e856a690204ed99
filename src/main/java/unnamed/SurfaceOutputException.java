/*
 * Pairs a failure's cause with a TrackFormat, so that whoever catches it can read both.
 */
package unnamed;

public final class SurfaceOutputException extends Exception {
    public final TrackFormat format;

    public SurfaceOutputException(Throwable cause, TrackFormat format) {
        super(cause);
        this.format = format;
    }
}
