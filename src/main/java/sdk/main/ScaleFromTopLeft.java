package sdk.main;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class ScaleFromTopLeft implements MatrixProvider {

    @Override
    public Matrix computeMatrix(RectF viewRect, Rect targetRect) {
        Matrix matrix = new Matrix();
        float scale = (float) targetRect.width() / viewRect.width();
        matrix.setScale(scale, scale, 0, 0);
        matrix.postTranslate(targetRect.left - viewRect.left, targetRect.top - viewRect.top);
        return matrix;
    }

    public static final ScaleFromTopLeft INSTANCE = new ScaleFromTopLeft();
}
