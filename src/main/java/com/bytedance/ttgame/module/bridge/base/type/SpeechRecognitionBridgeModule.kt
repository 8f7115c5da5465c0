package com.bytedance.ttgame.module.bridge.base.type

import android.webkit.WebView

/**
 * The speech-recognition bridge. No speech module ships with this SDK, so the web screen never loads it
 * (it looks for com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService first) and it offers nothing.
 */
class SpeechRecognitionBridgeModule {

    fun setWebView(webView: WebView) {
    }
}
