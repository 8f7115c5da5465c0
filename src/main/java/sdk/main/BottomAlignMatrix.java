package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class BottomAlignMatrix implements MatrixHolder {
    private final Matrix matrix;

    public BottomAlignMatrix(RectF viewRect, RectF imageRect) {
        matrix = new Matrix();
        matrix.setScale(viewRect.width() / imageRect.width(), viewRect.width() / imageRect.width(), 0, 0);

        RectF rectF = new RectF();
        matrix.mapRect(rectF, imageRect);

        matrix.postTranslate(0, viewRect.bottom - rectF.bottom);
    }

    @NonNull
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
