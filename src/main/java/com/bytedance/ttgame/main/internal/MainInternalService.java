package com.bytedance.ttgame.main.internal;

import android.content.Context;
import android.webkit.WebViewClient;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.just.agentweb.IAgentWebSettings;

import org.json.JSONObject;

import java.util.UUID;

import g.wrapper.common_business.applog_global.AppLogEventSender;
import sdk.main.AgentWebSettingsFactory;
import sdk.main.EmulatorDetector;
import sdk.main.LocaleHelper;

public class MainInternalService implements IMainInternalService {

    private static volatile Context appContext;
    private static volatile SdkConfig sdkConfig;
    private static final String SESSION = UUID.randomUUID().toString();

    /** Called by LaunchConfigLoader once the game's config is read. */
    public static void bind(Context context, SdkConfig config) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sdkConfig = config;
    }

    @Override
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public void sendLog(String event, JSONObject params) {
        AppLogEventSender.send(event, params);
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject log) {
        SdkMonitorManager.INSTANCE.monitorCommonLog(logType, log);
    }

    @Override
    public void isEmulator(ICallback<EmulatorResult> callback) {
        EmulatorDetector.getInstance().checkEmulator(callback);
    }

    @Override
    public IAgentWebSettings generateWebSettings() {
        return AgentWebSettingsFactory.createSettings();
    }

    @Override
    public WebViewClient newSslWebViewClient() {
        // the platform client: an SSL error cancels the load
        return new WebViewClient();
    }

    @Override
    public String getApplogSession() {
        return SESSION;
    }

    @Override
    public String getCurrentLanguage() {
        return LocaleHelper.getSystemLanguageTag();
    }
}
