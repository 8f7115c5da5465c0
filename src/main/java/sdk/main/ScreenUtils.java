package sdk.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Status bar size, notch (display cutout) and full screen for the web screen.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The status bar height in px (0 when unknown). */
    public static float getStatusBarHeight(Context context) {
        if (context == null) {
            return 0f;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0f;
    }

    public static float getStatusBarHeightInDp(Context context) {
        if (context == null) {
            return 0f;
        }
        return getStatusBarHeight(context) / context.getResources().getDisplayMetrics().density;
    }

    /** True when the activity's window has a display cutout (notch). */
    public static boolean isNotchScreen(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        Window window = ((Activity) context).getWindow();
        WindowInsets insets = window == null ? null : window.getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Hides the status and navigation bars, laying the content out under them. */
    public static void applyFullScreen(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
