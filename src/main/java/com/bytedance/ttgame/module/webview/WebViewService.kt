package com.bytedance.ttgame.module.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import sdk.base.SdkLogger
import sdk.main.ActivityStack

/**
 * The web module's service, and its shared state: the extras ByteWebActivity is started with, the B-side user its
 * pages get, its logger.
 */
class WebViewService : IWebViewService {

    override fun openWebView(context: Context, url: String?, title: String?, fromSource: String?,
                             callback: IExitWebViewCallback?) {
        ActivityStack.setExitCallback(callback)
        val intent = Intent(context, ByteWebActivity::class.java)
            .putExtra(BYTE_URL, url)
            .putExtra(BYTE_TITLE, title)
            .putExtra(BYTE_FROM_SOURCE, fromSource)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        const val BYTE_URL = "byte_url"
        const val BYTE_TITLE = "byte_title"
        const val BYTE_OPEN_BRIDGE_INTERNAL = "byte_open_bridge_internal"
        const val BYTE_FROM_SOURCE = "byte_from_source"

        var bsdkUserInfo: BsdkUserInfoContext? = null

        @JvmField
        val logUtil = SdkLogger("gsdk_webview", false)
    }
}
