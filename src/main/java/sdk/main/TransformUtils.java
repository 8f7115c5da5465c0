package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class TransformUtils {

    /**
     * @return the drawable's own rect: its intrinsic size, or its bounds when it has none
     */
    public static RectF getDrawableBounds(Drawable drawable) {
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new RectF(drawable.getBounds());
        }
        return new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * @return the matrix that stretches src onto dst
     */
    public static Matrix createMatrix(RectF src, RectF dst) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        return matrix;
    }
}
