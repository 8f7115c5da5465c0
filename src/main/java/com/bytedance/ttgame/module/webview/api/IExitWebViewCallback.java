package com.bytedance.ttgame.module.webview.api;

/**
 * Told when the last of the SDK's web screens has closed.
 */
public interface IExitWebViewCallback {

    void onExit();
}
