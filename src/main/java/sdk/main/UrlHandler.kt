package sdk.main

import android.webkit.WebView

interface UrlHandler {
    fun handleUrl(view: WebView, url: String?)
}
