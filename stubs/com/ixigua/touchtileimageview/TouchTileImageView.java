// Stand-in for the xigua TouchTileImageView library's view: the gestures (pan, pinch, double tap, pull-down, tap, long press) over sdk.main.TouchBaseImageView.
package com.ixigua.touchtileimageview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import sdk.main.FloatUtils;
import sdk.main.GestureController;
import sdk.main.MathUtils;
import sdk.main.MatrixEvaluator;
import sdk.main.TouchBaseImageView;
import sdk.main.TransitionMode;

/**
 * The zoomable image view of the gallery. Gestures, through {@link GestureController}:
 * <ul>
 * <li>drag: pans a zoomed image; past an edge only with {@link #setBounceEdgeEffect bounce edge}, and then it springs
 * back. While the image can still move horizontally the pager does not take the drag.</li>
 * <li>pinch: zooms about the fingers, between the fitted scale and {@code getMaxScaleValue()}; with
 * {@link #setBounceScaleEffect bounce scale} down to {@code getMinScaleValue()}, springing back to the fitted scale.</li>
 * <li>double tap: zooms in about the tap, or back to the fitted image when zoomed.</li>
 * <li>pull down on the fitted image ({@link #setPullDownToDismissStyle}): the image follows the finger (and shrinks
 * for {@link TransitionMode#TransitionAndScale}) while {@code callback.setProgress(1 - pulled fraction)} fades the
 * background; released past a quarter of the height it calls {@code callback.onPullDownDismiss()} (dismiss, true = handled),
 * otherwise it springs back.</li>
 * <li>single tap: {@code callback.onSingleTap()}; long press: {@code callback.onLongPress()}.</li>
 * </ul>
 */
public class TouchTileImageView extends TouchBaseImageView {

    private static final long ANIMATION_DURATION = 200;
    private static final float DISMISS_FRACTION = 0.25f;
    private static final float EDGE_RESISTANCE = 0.5f;

    private GestureController gestureController;

    private boolean bounceEdgeEffect = false;
    private boolean bounceScaleEffect = false;
    private boolean bounceFlingEffect = false;
    private TransitionMode pullDownStyle = TransitionMode.None;

    private float downX;
    private float downY;
    private boolean scaling = false;
    private boolean pullingDown = false;
    private float pulledFraction = 0f;
    private Matrix pullStartMatrix;
    private float progress = 1f;
    private ValueAnimator matrixAnimator;

    public TouchTileImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchTileImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchTileImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureController = new GestureController(context, new Gestures());
    }

    public void setBounceEdgeEffect(boolean value) {
        bounceEdgeEffect = value;
    }

    public void setBounceScaleEffect(boolean value) {
        bounceScaleEffect = value;
    }

    /**
     * Kept for the caller; this stand-in has no fling.
     */
    public void setBounceFlingEffect(boolean value) {
        bounceFlingEffect = value;
    }

    public void setPullDownToDismissStyle(TransitionMode mode) {
        pullDownStyle = mode;
    }

    /**
     * Sets the (thumbnail) drawable: the same as {@link #setImageDrawable(Drawable)}.
     */
    public void a(Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Nullable
    @Override
    protected Animator getAlphaToOpacityAnimator() {
        return progressAnimator(0f, 1f);
    }

    @Nullable
    @Override
    protected Animator getAlphaToFullTransparentAnimator() {
        return progressAnimator(progress, 0f);
    }

    private ValueAnimator progressAnimator(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    private void setProgress(float value) {
        progress = value;
        if (callback != null) {
            callback.setProgress(value);
        }
    }

    @Override
    protected void onPrepareDisappear() {
        gestureController.lockGestures();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureController.onTouchEvent(event);
        return true;
    }

    /**
     * The pager asks this before it takes a horizontal drag: true while the image can still move that way.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getCurrentDisplayRect();
        if (direction > 0) {
            return rect.right > getWidth() + 1;
        }
        return rect.left < -1;
    }

    private float currentScale() {
        return MathUtils.getScale(getCurrentDisplayMatrix());
    }

    private float fitScale() {
        return MathUtils.getScale(getMiniMatrix());
    }

    private boolean hasImage() {
        return getBaseOriginDisplayRect() != null && getWidth() > 0 && getHeight() > 0;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * @return the matrix moved so that the image covers the view where it is larger, and is centred where it is smaller
     */
    private Matrix withinEdges(Matrix matrix) {
        RectF rect = new RectF(getBaseOriginDisplayRect());
        matrix.mapRect(rect);
        float width = getWidth();
        float height = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= width) {
            dx = width / 2f - rect.centerX();
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = height / 2f - rect.centerY();
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        Matrix result = new Matrix(matrix);
        result.postTranslate(dx, dy);
        return result;
    }

    private boolean isAnimating() {
        return matrixAnimator != null && matrixAnimator.isRunning();
    }

    private void animateMatrixTo(Matrix target) {
        Matrix start = getCurrentDisplayMatrix();
        if (start.equals(target)) {
            return;
        }
        if (isAnimating()) {
            matrixAnimator.cancel();
        }
        matrixAnimator = ValueAnimator.ofObject(new MatrixEvaluator(), start, new Matrix(target));
        matrixAnimator.setDuration(ANIMATION_DURATION);
        matrixAnimator.setInterpolator(getInterpolator());
        matrixAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setImageMatrix(new Matrix((Matrix) animation.getAnimatedValue()));
            }
        });
        matrixAnimator.start();
    }

    /**
     * After a gesture: back to the fitted scale if smaller, and back within the edges.
     */
    private void settle() {
        if (!hasImage() || isAnimating()) {
            return;
        }
        Matrix matrix = getCurrentDisplayMatrix();
        float scale = MathUtils.getScale(matrix);
        float fit = fitScale();
        if (scale < fit && !FloatUtils.isNearlyEqual(scale, fit)) {
            matrix.postScale(fit / scale, fit / scale, getWidth() / 2f, getHeight() / 2f);
        }
        animateMatrixTo(withinEdges(matrix));
    }

    private void pullDown(float dx, float dy) {
        pulledFraction = Math.max(0f, Math.min(1f, dy / getHeight()));
        Matrix matrix = new Matrix(pullStartMatrix);
        if (pullDownStyle == TransitionMode.TransitionAndScale) {
            float scale = 1f - pulledFraction / 2f;
            matrix.postScale(scale, scale, downX, downY);
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        setProgress(1f - pulledFraction);
    }

    private void endPullDown() {
        pullingDown = false;
        if (pulledFraction >= DISMISS_FRACTION && callback != null && callback.onPullDownDismiss()) {
            return;
        }
        animateMatrixTo(pullStartMatrix);
        ValueAnimator animator = progressAnimator(progress, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    private class Gestures extends GestureController.GestureAdapter {

        @Override
        public boolean onDown(MotionEvent e) {
            downX = e.getX();
            downY = e.getY();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (callback != null) {
                callback.onSingleTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (callback != null) {
                callback.onLongPress();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!hasImage()) {
                return false;
            }
            float scale = currentScale();
            float fit = fitScale();
            if (scale > fit && !FloatUtils.isNearlyEqual(scale, fit)) {
                animateMatrixTo(getMiniMatrix());
                return true;
            }
            float target = Math.max(MathUtils.getScale(getConfiguration().getMaxMatrix(getImageRotateDegrees())), fit * 2f);
            target = Math.min(target, getMaxScaleValue());
            Matrix matrix = getCurrentDisplayMatrix();
            matrix.postScale(target / scale, target / scale, e.getX(), e.getY());
            animateMatrixTo(withinEdges(matrix));
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!hasImage() || scaling || isAnimating()) {
                return false;
            }
            float dx = e2.getX() - downX;
            float dy = e2.getY() - downY;
            if (!pullingDown && pullDownStyle != TransitionMode.None && dy > 0 && dy > Math.abs(dx)
                    && FloatUtils.isNearlyEqual(currentScale(), fitScale())) {
                pullingDown = true;
                pullStartMatrix = getCurrentDisplayMatrix();
                disallowParentIntercept();
            }
            if (pullingDown) {
                pullDown(dx, dy);
                return true;
            }
            Matrix matrix = getCurrentDisplayMatrix();
            if (bounceEdgeEffect) {
                Matrix inside = withinEdges(matrix);
                float[] moved = new float[9];
                float[] kept = new float[9];
                matrix.getValues(moved);
                inside.getValues(kept);
                boolean outX = moved[Matrix.MTRANS_X] != kept[Matrix.MTRANS_X];
                boolean outY = moved[Matrix.MTRANS_Y] != kept[Matrix.MTRANS_Y];
                matrix.postTranslate(-distanceX * (outX ? EDGE_RESISTANCE : 1f), -distanceY * (outY ? EDGE_RESISTANCE : 1f));
            } else {
                matrix.postTranslate(-distanceX, -distanceY);
                matrix = withinEdges(matrix);
            }
            setImageMatrix(matrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!hasImage() || pullingDown) {
                return false;
            }
            scaling = true;
            if (isAnimating()) {
                matrixAnimator.cancel();
            }
            disallowParentIntercept();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = currentScale();
            float min = bounceScaleEffect ? getMinScaleValue() : fitScale();
            float target = Math.max(min, Math.min(getMaxScaleValue(), scale * detector.getScaleFactor()));
            Matrix matrix = getCurrentDisplayMatrix();
            matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(bounceEdgeEffect ? matrix : withinEdges(matrix));
            return true;
        }

        @Override
        public void onGestureEnd() {
            scaling = false;
            if (pullingDown) {
                endPullDown();
            } else {
                settle();
            }
        }
    }
}
