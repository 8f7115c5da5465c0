/*
 * Lets the JS bridge check whether the calling page's URL is on the bridge whitelist and send
 * events into that page. Every method acts only on a WebViewBridgeContext that holds a non-null
 * WebView; any other context yields null or false.
 */
package sdk.main

import android.text.TextUtils
import android.webkit.WebView
import com.bytedance.ttgame.module.webview.WebViewService
import sdk.base.BridgeContext
import sdk.base.JsEventSender
import sdk.base.WebViewBridgeContext
import org.json.JSONObject

object WebViewSafety : WebViewChecker {
    /**
     * An empty or missing URL is logged as an isSafeIdentification=false event and rejected. A
     * non-empty URL is decided entirely by BridgeWhitelist.isSafeDomain.
     */
    override fun isSafeUrl(currentWebView: BridgeContext?): Boolean {
        val url = getWebViewUrl<String?>(currentWebView)
        if (!TextUtils.isEmpty(url)) {
            return BridgeWhitelist.isSafeDomain(url!!)
        } else {
            WebViewService.logUtil?.logEvent("isSafeIdentification", "false")
        }
        return false
    }

    /**
     * The caller picks T, and isSafeUrl asks for String?. WebView.url is null before any page has
     * loaded, so null can come back even with a valid WebView.
     */
    override fun <T> getWebViewUrl(currentWebView: BridgeContext?): T? {
        if (currentWebView != null && currentWebView is WebViewBridgeContext) {
            val webView = currentWebView.webView
            if (webView != null) {
                return webView.url as? T
            }
        }
        return null
    }

    /**
     * Returns whatever JsEventSender.send reports. False also means there was no usable WebView to
     * send to.
     */
    override fun dispatchEvent(
        currentWebView: BridgeContext?,
        event: String,
        params: JSONObject
    ): Boolean {
        if (currentWebView is WebViewBridgeContext) {
            val webview: WebView? = currentWebView.webView
            if (webview != null) {
                return JsEventSender.send(event, params, webview)
            }
        }
        return false
    }
}
