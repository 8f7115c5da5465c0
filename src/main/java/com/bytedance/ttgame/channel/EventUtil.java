package com.bytedance.ttgame.channel;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The SDK's own init analytics events.
 */
public class EventUtil {
    public static final String EVENT_INIT_START = "gsdk_initialization_start";
    public static final String EVENT_INIT_FAIL = "gsdk_initialization_fail";

    public static void sendGsdkInitializationStart() {
        send(EVENT_INIT_START, new JSONObject());
    }

    public static void sendGsdkInitializationFail(String code, String msg) {
        JSONObject params = new JSONObject();
        try {
            params.put("error_code", code);
            params.put("error_msg", msg);
        } catch (JSONException e) {
            Timber.tag("gsdk_init").e(e);
        }
        send(EVENT_INIT_FAIL, params);
    }

    private static void send(String event, JSONObject params) {
        try {
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(event, params);
        } catch (Exception e) {
            Timber.tag("gsdk_init").e(e);
        }
    }
}
