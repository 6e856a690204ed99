package unnamed;

/** A capture callback that does nothing; combined callback lists leave it out. */
public final class NoOpCaptureCallback implements CaptureCallback {
}
