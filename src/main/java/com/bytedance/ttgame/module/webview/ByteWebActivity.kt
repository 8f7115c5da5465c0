package com.bytedance.ttgame.module.webview

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import sdk.main.ActivityStack
import sdk.main.WebViewFragment

/**
 * The SDK's web screen: hosts a WebViewFragment made from the start intent's extras (WebViewService.BYTE_URL,
 * BYTE_TITLE, BYTE_FROM_SOURCE, BYTE_OPEN_BRIDGE_INTERNAL) and keeps itself on the ActivityStack while open.
 */
class ByteWebActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.instance.pushActivity(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, WebViewFragment.create(intent.extras))
                .commitNow()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the file chooser is started from this activity; its answer belongs to the fragment
        supportFragmentManager.findFragmentById(android.R.id.content)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.instance.removeFinishedActivity(this)
        if (!isChangingConfigurations && ActivityStack.instance.activityCount == 0) {
            ActivityStack.getExitCallback()?.onExit()
        }
    }
}
