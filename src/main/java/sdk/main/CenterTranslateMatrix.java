package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class CenterTranslateMatrix implements MatrixHolder {
    private final Matrix matrix;

    public CenterTranslateMatrix(RectF viewRect, RectF imageRect) {
        float tx = viewRect.centerX() - imageRect.centerX();
        float ty = viewRect.centerY() - imageRect.centerY();

        matrix = new Matrix();
        matrix.postTranslate(tx, ty);
    }

    @NonNull
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
