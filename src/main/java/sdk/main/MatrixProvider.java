package sdk.main;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public interface MatrixProvider {
    Matrix computeMatrix(RectF viewRect, Rect targetRect);
}
