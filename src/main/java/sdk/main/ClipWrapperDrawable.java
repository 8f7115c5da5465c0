package sdk.main;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ClipWrapperDrawable<T extends Drawable> extends Drawable implements Drawable.Callback {

    public ClipWrapperDrawable(T drawable) {
        this.drawable = drawable;
        this.drawable.setCallback(this);
    }

    public T getDrawable() {
        return drawable;
    }

    private T drawable;
    private float clipLeft = 0f;
    private float clipTop = 0f;
    private float clipRight = 0f;
    private float clipBottom = 0f;

    private final RectF clipRect = new RectF();
    private float cornerRadius = 0;
    private final RectF bounds = new RectF();
    private final Path clipPath = new Path();
    private boolean useClipPath = false;
    private boolean useClipRect = false;

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (drawable != null) {
            boolean inClip = useClipPath || useClipRect;
            if (inClip) {
                canvas.save();
            }
            if (useClipPath) {
                canvas.clipPath(clipPath);
            } else if (useClipRect) {
                canvas.clipRect(clipRect);
            }
            drawable.draw(canvas);
            if (inClip) {
                canvas.restore();
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
        this.bounds.set(left, top, right, bottom);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
        this.bounds.set(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        if (drawable != null) {
            return drawable.getOpacity();
        }
        return PixelFormat.OPAQUE;
    }

    public void setClipPercents(float clipLeft, float clipTop, float clipRight, float clipBottom) {
        this.clipLeft = clipLeft;
        this.clipTop = clipTop;
        this.clipRight = clipRight;
        this.clipBottom = clipBottom;
        updateClip();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateClip();
    }

    private void updateClip() {
        boolean hasNotZeroClip = clipLeft > 0 || clipTop > 0 || clipRight > 0 || clipBottom > 0 || cornerRadius > 0;
        if (!hasNotZeroClip) {
            useClipPath = false;
            useClipRect = false;
            invalidateSelf();
            return;
        }
        clipRect.set((int) (getIntrinsicWidth() * clipLeft), (int) (getIntrinsicHeight() * clipTop), (int) (getIntrinsicWidth() - getIntrinsicWidth() * clipRight), (int) (getIntrinsicHeight() - getIntrinsicHeight() * clipBottom));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            clipPath.rewind();
            clipPath.addRoundRect(clipRect, clipRect.width() / 2f * cornerRadius, clipRect.height() / 2f * cornerRadius, Path.Direction.CCW);
            useClipPath = true;
        } else {
            useClipRect = true;
        }
        invalidateSelf();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(who, what);
        }
    }
}
