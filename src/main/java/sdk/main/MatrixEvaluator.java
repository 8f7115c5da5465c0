package sdk.main;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

/**
 * Interpolates the nine values of two matrices.
 */
public class MatrixEvaluator implements TypeEvaluator<Matrix> {

    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(endValues);
        for (int i = 0; i < 9; i++) {
            endValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(endValues);
        return matrix;
    }
}
