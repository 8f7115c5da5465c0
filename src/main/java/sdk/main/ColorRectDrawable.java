package sdk.main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ColorRectDrawable extends Drawable {

    private final Paint paint = new Paint();
    private int color = Color.TRANSPARENT;
    private RectF rect;

    public ColorRectDrawable(int color, RectF rect) {
        this.color = color;
        paint.setColor(this.color);
        this.rect = rect;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (rect.width() + 0.5f);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (rect.height() + 0.5f);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
