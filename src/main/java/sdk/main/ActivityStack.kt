/*
 * Keeps one shared stack of activities. pushActivity records each one, removeFinishedActivity
 * drops it once it is finishing or destroyed, and finishAll finishes every recorded activity that
 * is still running. The companion also holds a single web view exit callback shared by all
 * callers.
 */
package sdk.main

import android.app.Activity
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import java.util.Stack

internal class ActivityStack private constructor() {

    companion object {
        /**
         * Created on first access; Kotlin's default lazy mode builds it only once, even across
         * threads.
         */
        val instance: ActivityStack by lazy { ActivityStack() }

        private var exitCallback: IExitWebViewCallback? = null

        fun getExitCallback(): IExitWebViewCallback? {
            return exitCallback
        }

        fun setExitCallback(exitWebViewCallback: IExitWebViewCallback?) {
            exitCallback = exitWebViewCallback
        }

    }

    private val activities = Stack<Activity>()

    val activityCount: Int
        get() {
            return activities.size
        }

    fun pushActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeFinishedActivity(activity: Activity) {
        // Only an activity that is already finishing or destroyed is removed; a live one stays
        // recorded.
        if (activities.contains(activity) && (activity.isFinishing || activity.isDestroyed)) {
            activities.remove(activity)
        }
    }

    fun finishActivity(activity: Activity) {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    fun finishAll() {
        activities.forEach { activity ->
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
