package com.bytedance.ttgame.main.internal;

import android.content.Context;
import android.webkit.WebViewClient;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.just.agentweb.IAgentWebSettings;

import org.json.JSONObject;

/**
 * The main module's service for the other modules: config, app context, events, web settings.
 */
public interface IMainInternalService extends IModuleApi {

    enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    /** The SdkConfig that LaunchConfigLoader read (the same object Channel holds). */
    SdkConfig getSdkConfig();

    Context getAppContext();

    /** Sends an analytics event. */
    void sendLog(String event, JSONObject params);

    /** Sends a monitoring common log. */
    void monitorCommonLog(String logType, JSONObject log);

    /** Asks the SDK server whether this device is an emulator. */
    void isEmulator(ICallback<EmulatorResult> callback);

    IAgentWebSettings generateWebSettings();

    WebViewClient newSslWebViewClient();

    /** The id of the current analytics session. */
    String getApplogSession();

    /** The language tag the SDK currently shows (e.g. "en", "zh-Hant"). */
    String getCurrentLanguage();
}
