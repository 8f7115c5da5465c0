package com.bytedance.ttgame.module.webview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Slides the web screen's bottom bar out of sight while the page scrolls down and back while it scrolls up,
 * telling the listener (with the scrolling WebView) each time the bar moved.
 */
class BottomNavigationViewBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    interface OnTranslationChangeListener {
        fun onTranslationChanged(bottomNavigationView: View, webView: View?)
    }

    private var listener: OnTranslationChangeListener? = null
    private var bottomView: View? = null

    fun setOnTranslationChangeListener(listener: OnTranslationChangeListener) {
        this.listener = listener
    }

    fun resetTranslation() {
        bottomView?.translationY = 0f
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        bottomView = child
        return false
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean {
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        bottomView = child
        val translation = (child.translationY + dy).coerceIn(0f, child.height.toFloat())
        if (translation != child.translationY) {
            child.translationY = translation
            listener?.onTranslationChanged(child, target)
        }
    }
}
