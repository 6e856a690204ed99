package unnamed;

/** Sets R, G and B to the pixel's luminance (BT.709 weights). */
public final class GrayscaleEffect extends MatrixColorEffect {
    public GrayscaleEffect() {
        super(new float[] {
                0.2126f, 0.2126f, 0.2126f, 0f,
                0.7152f, 0.7152f, 0.7152f, 0f,
                0.0722f, 0.0722f, 0.0722f, 0f,
                0f, 0f, 0f, 1f});
    }
}
