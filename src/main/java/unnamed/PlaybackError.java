package unnamed;

/** A renderer's error as the player reports it, with its error code. */
public final class PlaybackError extends MediaException {
    public final int errorCode;

    public PlaybackError(Throwable cause, TrackFormat format, boolean isRecoverable, int errorCode) {
        super("Playback error " + errorCode, cause);
        this.errorCode = errorCode;
    }
}
