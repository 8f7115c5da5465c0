/*
 * Attaches a KeyboardLayoutListener to a view's tree observer and holds the observer, the listener
 * and an anchor value. Changing the anchor resets the listener's last height to 0, so the next
 * layout pass takes a fresh baseline instead of comparing against the old height.
 */
package sdk.main

import android.view.View
import android.view.ViewTreeObserver

internal class ViewLayoutObserver {
    private var observer: ViewTreeObserver? = null

    private var listener: KeyboardLayoutListener? = null

    private var anchor: Int? = 0

    fun getObserver(): ViewTreeObserver? {
        return observer
    }

    fun setObserver(observer: ViewTreeObserver?) {
        this.observer = observer
    }

    fun getListener(): KeyboardLayoutListener? {
        return listener
    }

    fun setListener(listener: KeyboardLayoutListener?) {
        this.listener = listener
    }

    fun getAnchor(): Int? {
        return anchor
    }

    fun setAnchor(anchor: Int?) {
        this.anchor = anchor
    }

    fun attach(view: View?, anchor: Int?, callback: KeyboardCallback) {
        this.observer = view?.viewTreeObserver
        this.anchor = anchor
        this.listener = KeyboardLayoutListener(view, callback)
        this.observer?.addOnGlobalLayoutListener(this.listener)
    }

    fun updateAnchor(anchor: Int?) {
        if (anchor != this.anchor) {
            listener?.let {
                it.setLastHeight(0)
            }
            this.anchor = anchor
        }
    }

    /**
     * Clears the listener's view and callback references, then drops this object's own references.
     */
    fun detach() {
        listener?.release()
        listener = null
        observer = null
    }
}
