package sdk.main;

import android.graphics.Matrix;

public class MatrixUtils {

    public static float getScale(Matrix matrix) {
        return MathUtils.getScale(matrix);
    }
}
