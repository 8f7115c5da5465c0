package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The rotated matrices of the transformers.
 * As in the transformers, {@code viewRect} below is the rect of the view and {@code imageRect} that of the image
 * (the transformers receive the two swapped and pass them on swapped again), and {@code rect} of the
 * getRotated*Matrix methods is the image rect, in the image's own coordinates.
 */
public class MatrixFactory {

    private static final int FIT = 0;
    private static final int CENTER_CROP = 1;
    private static final int CENTER_TRANSLATE = 2;

    public static MatrixHolder createRotatedFit(RectF viewRect, RectF imageRect) {
        return createRotated(viewRect, imageRect, FIT);
    }

    public static MatrixHolder createRotatedCenterCrop(RectF viewRect, RectF imageRect) {
        return createRotated(viewRect, imageRect, CENTER_CROP);
    }

    public static MatrixHolder createRotatedCenterTranslate(RectF viewRect, RectF imageRect) {
        return createRotated(viewRect, imageRect, CENTER_TRANSLATE);
    }

    /**
     * Rotates the image by 90 degrees, moves it back to the origin, then places the rotated image in the view.
     */
    private static MatrixHolder createRotated(RectF viewRect, RectF imageRect, int kind) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(90f);
        RectF rotatedImageRect = new RectF(imageRect);
        matrix.mapRect(rotatedImageRect);
        matrix.postTranslate(-rotatedImageRect.left, -rotatedImageRect.top);

        RectF rotatedBounds = new RectF(0, 0, imageRect.height(), imageRect.width());
        MatrixHolder placement;
        if (kind == FIT) {
            placement = new CenterFitMatrix(viewRect, rotatedBounds);
        } else if (kind == CENTER_CROP) {
            placement = new CenterCropMatrix(viewRect, rotatedBounds);
        } else {
            placement = new CenterTranslateMatrix(viewRect, rotatedBounds);
        }
        matrix.postConcat(placement.getMatrix());
        return () -> matrix;
    }

    public static Matrix getRotatedFitMatrix(Matrix normal, Matrix rotated, RectF rect, Rotation rotation) {
        return getRotatedMatrix(normal, rotated, rect, rotation);
    }

    public static Matrix getRotatedCenterMatrix(Matrix normal, Matrix rotated, RectF rect, Rotation rotation) {
        return getRotatedMatrix(normal, rotated, rect, rotation);
    }

    public static Matrix getRotatedZoomMatrix(Matrix normal, Matrix rotated, RectF rect, Rotation rotation) {
        return getRotatedMatrix(normal, rotated, rect, rotation);
    }

    /**
     * @return a copy of {@code normal} (0 and 180 degrees) or of {@code rotated} (90 and 270 degrees), turned a half
     * turn about the image centre for 180 and 270 degrees
     */
    public static Matrix getRotatedMatrix(Matrix normal, Matrix rotated, RectF rect, Rotation rotation) {
        Matrix matrix;
        if (rotation == Rotation.ROTATE_90 || rotation == Rotation.ROTATE_270) {
            matrix = new Matrix(rotated);
        } else {
            matrix = new Matrix(normal);
        }
        if (rotation == Rotation.ROTATE_180 || rotation == Rotation.ROTATE_270) {
            matrix.preRotate(180f, rect.centerX(), rect.centerY());
        }
        return matrix;
    }
}
