package sdk.main

import android.webkit.WebView

internal interface WebPageCallback {
    fun onPageFinished2(webView: WebView, url: String?)
}
