package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class CenterCropMatrix implements MatrixHolder {
    private final Matrix matrix;

    public CenterCropMatrix(RectF viewRect, RectF imageRect) {
        float tx = viewRect.centerX() - imageRect.centerX();
        float ty = viewRect.centerY() - imageRect.centerY();

        matrix = new Matrix();
        float scale = Math.max(viewRect.width() / imageRect.width(), viewRect.height() / imageRect.height());
        matrix.setScale(scale, scale, imageRect.centerX(), imageRect.centerY());
        matrix.postTranslate(tx, ty);
    }

    @NonNull
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
