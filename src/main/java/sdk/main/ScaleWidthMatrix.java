package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class ScaleWidthMatrix implements MatrixHolder {
    private final Matrix matrix;

    public ScaleWidthMatrix(RectF viewRect, RectF imageRect) {
        matrix = new Matrix();
        matrix.setScale(viewRect.width() / imageRect.width(), viewRect.width() / imageRect.width(), 0, 0);
    }

    @NonNull
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
