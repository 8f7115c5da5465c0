package sdk.main

import android.webkit.WebView

/**
 * What the web screen hears from its chrome client.
 */
interface ChromeListener {
    fun onProgress(progress: Int)
    fun onTitleReceived(view: WebView?, title: String?)
}
