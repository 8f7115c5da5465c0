/*
 * Infers soft-keyboard visibility from the window's visible frame height on each global layout
 * pass. The first pass records the frame size and the starting height. Later passes report a drop
 * or rise of at least threshold pixels through the callback.
 */
package sdk.main

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.abs

internal class KeyboardLayoutListener(private var rootView: View?, private var callback: KeyboardCallback?) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private val threshold = 200

    private var lastHeight = 0

    private var keyboardShown = false

    private val visibleFrame = Rect()

    fun getLastHeight(): Int {
        return lastHeight
    }

    fun setLastHeight(lastHeight: Int) {
        this.lastHeight = lastHeight
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView?.getWindowVisibleDisplayFrame(rect)

        if (visibleFrame.height() == 0 || visibleFrame.width() == 0) {
            visibleFrame.right = rect.right
            visibleFrame.bottom = rect.bottom
        }

        val height = rect.height()
        if (lastHeight == 0) lastHeight = height

        // A height equal to the first frame's height or width is skipped unless the keyboard is
        // shown, so a return to full size still reports hidden. Example: lastHeight 1800 and
        // height 1000 differ by 800, which exceeds 200 and is a drop, so shown is reported.
        if (keyboardShown || !(height == visibleFrame.height() || height == visibleFrame.width())) {
            if (abs(lastHeight - height) >= threshold) {
                if (lastHeight > height) {
                    keyboardShown = true
                    callback?.onKeyboardShown()
                } else {
                    keyboardShown = false
                    callback?.onKeyboardHidden()
                }
            }
            lastHeight = height
        }
    }

    fun release() {
        rootView = null
        callback = null
    }
}
