package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ScaleByHeight implements MatrixMapper {

    public static final ScaleByHeight INSTANCE = new ScaleByHeight();

    @Override
    public Matrix map(RectF viewRect, RectF imageRect, Matrix matrix) {
        float tx = viewRect.centerX() - imageRect.centerX();
        float ty = viewRect.centerY() - imageRect.centerY();
        float scale = viewRect.height() / imageRect.height();
        Matrix newMatrix = new Matrix(matrix);
        newMatrix.postScale(scale, scale, imageRect.centerX(), imageRect.centerY());
        newMatrix.postTranslate(tx, ty);
        return newMatrix;
    }
}
