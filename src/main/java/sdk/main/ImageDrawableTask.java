package sdk.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A plain image layer (e.g. the thumbnail) and the matrix that places it in the image rect.
 * The sibling of {@link DrawableTransform}, which does the same for the tiles.
 */
class ImageDrawableTask {

    @NonNull final ClipWrapperDrawable<Drawable> drawable;
    @NonNull final Matrix matrix;

    ImageDrawableTask(@NonNull Drawable image, @NonNull View view, @NonNull RectF imageRect, @NonNull Alignment alignment) {
        int width = image.getIntrinsicWidth();
        int height = image.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = Math.round(imageRect.width());
            height = Math.round(imageRect.height());
        }
        drawable = new ClipWrapperDrawable<>(image);
        drawable.setBounds(0, 0, width, height);
        drawable.setCallback(view);
        matrix = computeMatrix(new RectF(0, 0, width, height), imageRect, alignment);
    }

    private static Matrix computeMatrix(RectF source, RectF imageRect, Alignment alignment) {
        Matrix matrix = new Matrix();
        switch (alignment) {
            case CENTER:
                matrix.setRectToRect(source, imageRect, Matrix.ScaleToFit.CENTER);
                break;
            case TOP:
                float scale = imageRect.width() / source.width();
                matrix.setScale(scale, scale);
                matrix.postTranslate(imageRect.left, imageRect.top);
                break;
            default:
                matrix.set(TransformUtils.createMatrix(source, imageRect));
                break;
        }
        return matrix;
    }
}
