package sdk.main

import org.json.JSONObject
import sdk.base.BridgeContext

/**
 * A BridgeSafety that reads the calling WebView's url and can send events back to it.
 */
interface WebViewChecker : BridgeSafety {

    fun <T> getWebViewUrl(currentWebView: BridgeContext?): T?

    fun dispatchEvent(currentWebView: BridgeContext?, event: String, params: JSONObject): Boolean
}
