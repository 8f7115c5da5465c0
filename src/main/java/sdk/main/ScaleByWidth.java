package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ScaleByWidth implements MatrixMapper {

    public static final ScaleByWidth INSTANCE = new ScaleByWidth();

    @Override
    public Matrix map(RectF viewRect, RectF imageRect, Matrix matrix) {
        float scale = viewRect.width() / imageRect.width();
        float tx = viewRect.centerX() - imageRect.centerX();
        float ty = viewRect.centerY() - imageRect.centerY();
        Matrix newMatrix = new Matrix(matrix);
        newMatrix.postScale(scale, scale, imageRect.centerX(), imageRect.centerY());
        newMatrix.postTranslate(tx, ty);
        return newMatrix;
    }
}
