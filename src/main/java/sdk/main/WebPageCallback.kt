/*
 * Receives the web view and a possibly null URL when a page finishes.
 */
package sdk.main

import android.webkit.WebView

internal interface WebPageCallback {
    fun onPageFinished(webView: WebView, url: String?)
}
