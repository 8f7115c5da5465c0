package com.bytedance.ttgame.module.webview.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The web module's service: opens the SDK's web screen for a game.
 */
public interface IWebViewService extends IModuleApi {

    /**
     * Opens the web screen on url with its title; fromSource is the page's from_source param. The callback is told
     * when the last web screen has closed.
     */
    void openWebView(Context context, String url, String title, String fromSource, IExitWebViewCallback callback);
}
