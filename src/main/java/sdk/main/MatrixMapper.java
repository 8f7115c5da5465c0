/*
 * Declares one operation from two rects and a result matrix to a matrix.
 */
package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 将一个RectF 敷到另外一个上面
 */
public interface MatrixMapper {
  Matrix map(RectF workBounds, RectF targetBounds, Matrix resultMatrix);
}
