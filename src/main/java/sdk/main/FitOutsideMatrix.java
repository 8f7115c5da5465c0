package sdk.main;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class FitOutsideMatrix implements MatrixProvider {

    public static final FitOutsideMatrix INSTANCE = new FitOutsideMatrix();

    @Override
    public Matrix computeMatrix(RectF viewRect, Rect targetRect) {
        Matrix matrix = new Matrix();
        float scale = Math.max(viewRect.width() / targetRect.width(), viewRect.height() / targetRect.height());
        matrix.setScale(1f / scale, 1f / scale, viewRect.centerX(), viewRect.centerY());
        matrix.postTranslate(targetRect.centerX() - viewRect.centerX(), targetRect.centerY() - viewRect.centerY());
        return matrix;
    }
}
