package sdk.main;

import android.graphics.Matrix;

/**
 * An overlay placed by a matrix.
 */
public class MatrixOverlay implements Overlay {

    private final Matrix matrix;

    public MatrixOverlay(Matrix matrix) {
        this.matrix = matrix;
    }
}
