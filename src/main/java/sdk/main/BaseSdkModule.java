/*
 * Base for SDK modules. init stores the application context statically, keeps the config, and
 * registers a network listener that updates a static flag read through isNetworkAvailable. As an
 * AppLogBridge session hook it remembers the latest session id. trackEvent prefixes event names
 * with "mgame_" and tags their params before handing them to EventReporter. getEnvironment
 * dereferences sdkConfig, so it needs a prior init with a non-null config.
 */
package sdk.main;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import sdk.base.NetworkChangeManager;
import sdk.wrapper.common_business.applog_global.AppLogBridge;
import sdk.wrapper.common_business.applog_global.EventReporter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BaseSdkModule implements AppLogBridge.SessionHook {
    protected static final String TAG_INIT = "gsdk_init";

    protected SdkConfig sdkConfig;

    protected Map<String, Object> extraParams;


    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * Starts true, so the network counts as available until the first listener callback says
     * otherwise.
     */
    private static boolean networkAvailable = true;

    /**
     * Written only by onSessionStart and read through getSessionId; it stays null until a session
     * starts.
     */
    private volatile String sessionId;

    protected void init(Context appContext, SdkConfig config) {
        // With a null context nothing is stored and no network listener is registered, so
        // networkAvailable keeps its current value.
        if (null == appContext) {
            return;
        }

        BaseSdkModule.appContext = appContext;
        this.sdkConfig = config;

        NetworkChangeManager.getInstance().register(appContext, new NetworkChangeReceiver.NetworkStateListener(){
            @Override
            public void onNetworkStateChanged(boolean networkAvailable) {
                BaseSdkModule.networkAvailable = networkAvailable;
            }
        });
    }

    /**
     * When both flags are set this returns "boe", because the boe flag is checked first.
     */
    public String getEnvironment(){
        // 线上环境、Sandbox局域网联调环境、BOE联调环境
        return sdkConfig.mIsBoe ? ENV_BOE : sdkConfig.mIsSandBox ? ENV_SANDBOX : ENV_ONLINE;
    }
    
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void onSessionStart(long timestamp, String sessionId, JSONObject sessionParams) {
        this.sessionId = sessionId;
    }

    @Override
    public void onSessionEnd(long timestamp, String sessionId, JSONObject eventParams) {
    }

    @Override
    public void onTick(long timestamp) {
    }

    public void trackEvent(String event, JSONObject params) {
    	/**
         * 统一加前缀： mgame_
         */
        trackEventWithPrefix(true, event, params);
    }

    public void trackEventWithPrefix(boolean isPrefix, String event, JSONObject params) {
        // The prefix is added only when isPrefix is true, the event is non-empty, and the event
        // lacks the prefix. For example, "login" becomes "mgame_login" and gets
        // params_for_special, while "mgame_login" passes through unchanged and without that param.
        // With null params only the name is changed.
        if (isPrefix && !TextUtils.isEmpty(event) && !event.startsWith("mgame_")) { // 添加灵动专用事件统一加的参数：params_for_special xuanwu_overseas
            event = "mgame_" + event;
            if (params != null) {
                try {
                    params.put("params_for_special", FlavorUtilKt.isCnFlavor() ? "xuanwu" : "xuanwu_overseas");
                } catch (JSONException e) {
                    Timber.tag("mgame_event").e(e.getLocalizedMessage());
                }
            }
        }
        EventReporter.onEvent(event, params);
    }

    public static Context appContext = null;

    private static volatile boolean initialized = false;

    private boolean started = false;

    /**
     * Debug mode is on if the config's debug flag or the "debug_flag_open" preference is set. Any
     * exception while reading them yields false.
     */
    public boolean isDebugMode() {
        try {
            return (sdkConfig != null && sdkConfig.mIsDebug) || (appContext != null && appContext.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).getBoolean("debug_flag_open", false));
        } catch (Exception e) {
            return false;
        }
    }

    private static final String ENV_BOE = "boe";
    private static final String ENV_SANDBOX = "sandbox";
    private static final String ENV_ONLINE = "online";
}
