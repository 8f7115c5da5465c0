package sdk.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The View under {@link TouchBaseImageView}: it draws the image through {@link #drawImage(Canvas)} inside the clip
 * rect that an appear or disappear animation sets.
 */
public abstract class BaseImageView extends View {

    @Nullable
    private Rect clipRect;

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract void drawImage(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clipRect == null) {
            drawImage(canvas);
            return;
        }
        int saveCount = canvas.save();
        canvas.clipRect(clipRect);
        drawImage(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Animates the clip rect (view coordinates) from {@code startRect} to {@code endRect}, or from {@code endRect} to
     * {@code startRect} when {@code reverse}. A forward run fades the view in over its first
     * {@code alphaToTransparentFraction} and drops the clip at its end; a reverse run fades the view out over its last
     * {@code alphaToTransparentFraction}. 0 means no fade.
     */
    protected Animator createClipAnimator(Rect startRect, Rect endRect, final float alphaToTransparentFraction, final boolean reverse) {
        final Rect from = new Rect(reverse ? endRect : startRect);
        final Rect to = new Rect(reverse ? startRect : endRect);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                clipRect = new Rect(
                        Math.round(from.left + (to.left - from.left) * fraction),
                        Math.round(from.top + (to.top - from.top) * fraction),
                        Math.round(from.right + (to.right - from.right) * fraction),
                        Math.round(from.bottom + (to.bottom - from.bottom) * fraction));
                if (alphaToTransparentFraction > 0) {
                    if (reverse) {
                        setAlpha(Math.min(1f, (1f - fraction) / alphaToTransparentFraction));
                    } else {
                        setAlpha(Math.min(1f, fraction / alphaToTransparentFraction));
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!reverse) {
                    clipRect = null;
                    invalidate();
                }
            }
        });
        return animator;
    }
}
