package unnamed;

/** A video's picture size, and the rotation the decoder left for the display to apply. */
public final class VideoSize {
    public final int width, height, unappliedRotationDegrees;

    public VideoSize(int width, int height, int unappliedRotationDegrees) {
        this.width = width;
        this.height = height;
        this.unappliedRotationDegrees = unappliedRotationDegrees;
    }
}
