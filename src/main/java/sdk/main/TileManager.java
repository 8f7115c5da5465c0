package sdk.main;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds and draws the image layers of a {@link TouchBaseImageView}: placeholders and plain drawables
 * ({@link Drawable}), the thumbnail ({@link ImageDrawableTask}) and the decoded tiles ({@link DrawableTransform}),
 * in the order they were added; the tiles are drawn last, on top of the rest.
 */
class TileManager {

    private final List<Object> layers = new ArrayList<>();

    private boolean debug = false;
    private boolean useInBitmap = false;
    private boolean useLruCache = false;
    private boolean usePrefetch = false;

    void setDebug(boolean value) {
        debug = value;
        applyFlags();
    }

    void setUseInBitmap(boolean value) {
        useInBitmap = value;
        applyFlags();
    }

    void setUseLruCache(boolean value) {
        useLruCache = value;
        applyFlags();
    }

    void setUsePrefetch(boolean value) {
        usePrefetch = value;
        applyFlags();
    }

    boolean isUsePrefetch() {
        return usePrefetch;
    }

    boolean isUseInBitmap() {
        return useInBitmap;
    }

    boolean isUseLruCache() {
        return useLruCache;
    }

    private void applyFlags() {
        for (Object layer : layers) {
            if (layer instanceof DrawableTransform) {
                applyFlags(((DrawableTransform) layer).drawable.getDrawable());
            }
        }
    }

    private void applyFlags(TileRegionDrawable tiles) {
        tiles.setDebugEnabled(debug);
        tiles.setRecycleInvisible(useInBitmap);
        tiles.setKeepVisibleCache(useLruCache);
        tiles.setKeepInvisibleCache(usePrefetch);
    }

    void addImage(@NonNull Drawable drawable) {
        if (drawable.getBounds().isEmpty() && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        layers.add(drawable);
    }

    void addImage(@NonNull ImageDrawableTask task) {
        layers.add(task);
    }

    void addImage(@NonNull DrawableTransform transform) {
        applyFlags(transform.drawable.getDrawable());
        layers.add(transform);
    }

    void removeImage(Drawable drawable) {
        for (Object layer : new ArrayList<>(layers)) {
            if (drawableOf(layer) == drawable) {
                cancel(layer);
                layers.remove(layer);
            }
        }
    }

    @NonNull
    List<Drawable> getImageDrawables() {
        List<Drawable> drawables = new ArrayList<>();
        for (Object layer : layers) {
            drawables.add(drawableOf(layer));
        }
        return drawables;
    }

    /**
     * Drops every layer; the tile layers stop decoding and give back their bitmaps and their pool threads.
     */
    void removeAllImages() {
        for (Object layer : layers) {
            cancel(layer);
        }
        layers.clear();
    }

    /**
     * Drops the tile layers (the view left the window); the other layers stay.
     */
    void release() {
        for (Object layer : new ArrayList<>(layers)) {
            if (layer instanceof DrawableTransform) {
                cancel(layer);
                layers.remove(layer);
            }
        }
    }

    private static void cancel(Object layer) {
        if (layer instanceof DrawableTransform) {
            ((DrawableTransform) layer).cancel();
        }
    }

    /**
     * @return the layer matrix (drawable pixels to image rect) of the finest layer, identity when there is none
     */
    @NonNull
    Matrix getImageInfo() {
        Matrix finest = null;
        for (Object layer : layers) {
            Matrix matrix = matrixOf(layer);
            if (matrix != null && (finest == null || MathUtils.getScale(matrix) < MathUtils.getScale(finest))) {
                finest = matrix;
            }
        }
        return finest == null ? new Matrix() : new Matrix(finest);
    }

    /**
     * @return for each image or tile layer, the scale from its drawable pixels to image rect units
     */
    @NonNull
    List<Float> getPreviewRectToDrawableScales() {
        List<Float> scales = new ArrayList<>();
        for (Object layer : layers) {
            Matrix matrix = matrixOf(layer);
            if (matrix != null) {
                scales.add(MathUtils.getScale(matrix));
            }
        }
        return scales;
    }

    void draw(Canvas canvas, RectF imageRect, RectF viewRect, @Nullable RectF viewVisibleRect, Matrix imageMatrix) {
        for (Object layer : layers) {
            if (!(layer instanceof DrawableTransform)) {
                drawLayer(canvas, layer, imageRect, imageMatrix);
            }
        }
        for (Object layer : layers) {
            if (layer instanceof DrawableTransform) {
                DrawableTransform transform = (DrawableTransform) layer;
                transform.drawable.getDrawable().setViewport(transform.matrix, imageMatrix, viewRect, viewVisibleRect);
                drawLayer(canvas, layer, imageRect, imageMatrix);
            }
        }
    }

    private void drawLayer(Canvas canvas, Object layer, RectF imageRect, Matrix imageMatrix) {
        Drawable drawable = drawableOf(layer);
        Matrix matrix = matrixOf(layer);
        if (matrix == null) {
            matrix = TransformUtils.createMatrix(TransformUtils.getDrawableBounds(drawable), imageRect);
        }
        int saveCount = canvas.save();
        canvas.concat(imageMatrix);
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Removes the colour placeholders.
     */
    void clearPlaceholder() {
        for (Object layer : new ArrayList<>(layers)) {
            if (layer instanceof ClipWrapperDrawable && ((ClipWrapperDrawable<?>) layer).getDrawable() instanceof ColorRectDrawable) {
                layers.remove(layer);
            }
        }
    }

    /**
     * @return true for a layer's drawable and for the drawable a layer wraps (the wrapper passes on its inner
     * drawable's invalidations)
     */
    boolean containsDrawable(Drawable who) {
        for (Object layer : layers) {
            Drawable drawable = drawableOf(layer);
            if (drawable == who) {
                return true;
            }
            if (drawable instanceof ClipWrapperDrawable && ((ClipWrapperDrawable<?>) drawable).getDrawable() == who) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clips every wrapped layer by the given fractions of its size; when {@code rounded}, also rounds its corners by
     * {@code cornerFraction} of its half size.
     */
    void setClipInsets(float left, float top, float right, float bottom, boolean rounded, float cornerFraction) {
        for (Object layer : layers) {
            Drawable drawable = drawableOf(layer);
            if (drawable instanceof ClipWrapperDrawable) {
                ClipWrapperDrawable<?> wrapper = (ClipWrapperDrawable<?>) drawable;
                wrapper.setClipPercents(left, top, right, bottom);
                if (rounded) {
                    wrapper.setCornerRadius(cornerFraction);
                }
            }
        }
    }

    private static Drawable drawableOf(Object layer) {
        if (layer instanceof ImageDrawableTask) {
            return ((ImageDrawableTask) layer).drawable;
        }
        if (layer instanceof DrawableTransform) {
            return ((DrawableTransform) layer).drawable;
        }
        return (Drawable) layer;
    }

    @Nullable
    private static Matrix matrixOf(Object layer) {
        if (layer instanceof ImageDrawableTask) {
            return ((ImageDrawableTask) layer).matrix;
        }
        if (layer instanceof DrawableTransform) {
            return ((DrawableTransform) layer).matrix;
        }
        return null;
    }
}
