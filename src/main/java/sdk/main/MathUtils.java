package sdk.main;

import android.graphics.Matrix;

public class MathUtils {

    /**
     * @return the uniform scale factor of an affine matrix; also right for matrices rotated by 90 or 270 degrees
     */
    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public static float getScaleValue(Matrix matrix) {
        return getScale(matrix);
    }
}
