package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class CenterFitMatrix implements MatrixHolder {
    private final Matrix matrix;

    public CenterFitMatrix(RectF viewRect, RectF imageRect) {
        float scale = Math.min(viewRect.width() / imageRect.width(), viewRect.height() / imageRect.height());

        float tx = viewRect.centerX() - imageRect.centerX();
        float ty = viewRect.centerY() - imageRect.centerY();

        matrix = new Matrix();
        matrix.setScale(scale, scale, imageRect.centerX(), imageRect.centerY());
        matrix.postTranslate(tx, ty);
    }

    @NonNull
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
