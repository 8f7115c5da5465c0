/*
 * Resolves a key object to a view through the subclass's getView and reports its screen bounds or
 * visible rect, each null when the view is missing or detached; the remaining hooks are
 * overridable defaults.
 */
package sdk.main;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public abstract class ViewRectProvider {

    public Rect getBounds(Object keyImage) {
        return getScreenBounds(getView(keyImage));
    }

    public Rect getVisibleBounds(Object keyImage) {
        View view = getView(keyImage);
        if (view == null) {
            return null;
        }
        if (!ViewCompat.isAttachedToWindow(view)) {
            return null;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    protected abstract View getView(Object keyImage);

    /**
     * Defaults below: no location override, index 0, not hidden, alpha 0.
     */
    @Nullable
    public int[] getLocationOverride(Object keyImage) {
        return null;
    }

    public int getItemIndex(Object keyImage) {
        return 0;
    }

    public boolean isHidden(Object keyImage) {
        return false;
    }

    public float getAlpha(Object keyImage) {
        return 0.0F;
    }

    /**
     * Right and bottom add the view's size times its scale, truncated to int: a view at (100, 200)
     * with width 300 and scaleX 0.5 gets right 250.
     */
    private static Rect getScreenBounds(View view) {
        if (view == null) {
            return null;
        }
        if (!ViewCompat.isAttachedToWindow(view)) {
            return null;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int offsetX = loc[0];
        int offsetY = loc[1];
        return new Rect(offsetX,
                offsetY,
                (int) (offsetX + view.getWidth() * view.getScaleX()),
                (int) (offsetY + view.getHeight() * view.getScaleY()));
    }
}
