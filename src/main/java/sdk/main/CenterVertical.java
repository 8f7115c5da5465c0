package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

public class CenterVertical implements MatrixMapper {

    public static final CenterVertical INSTANCE = new CenterVertical();

    @Override
    public Matrix map(RectF viewRect, RectF imageRect, Matrix matrix) {
        float ty = -(imageRect.height() - viewRect.height()) / 2;
        Matrix newMatrix = new Matrix(matrix);
        newMatrix.postTranslate(0, ty);
        return newMatrix;
    }
}
