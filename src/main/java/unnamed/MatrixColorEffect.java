package unnamed;

/** Maps each pixel's RGBA through a 4x4 column-major colour matrix. */
public class MatrixColorEffect {
    public final float[] matrix;

    public MatrixColorEffect(float[] matrix) {
        Helpers.checkArgument("The colour matrix must have 16 values.", matrix.length == 16);
        this.matrix = matrix.clone();
    }
}
