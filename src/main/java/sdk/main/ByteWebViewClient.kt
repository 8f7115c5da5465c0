package sdk.main

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.ttgame.module.bridge.base.BridgeService

/**
 * The web screen's WebViewClient: bridge messages go to the bridge; a page's own navigations go to the UrlHandler
 * (its hide_title_bar / hide_nav_bar / orientation flags; file urls are refused there and not opened).
 */
open class ByteWebViewClient : WebViewClient() {

    private var urlHandler: UrlHandler? = null

    fun setUrlHandler(handler: UrlHandler) {
        urlHandler = handler
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (BridgeService.canHandleUrl(url)) {
            return BridgeService.delegateMessage(view, url!!)
        }
        return when (Uri.parse(url ?: "").scheme) {
            "http", "https" -> {
                urlHandler?.handleUrl(view, url)
                false
            }
            "file" -> {
                urlHandler?.handleUrl(view, url)
                true
            }
            else -> false
        }
    }
}
