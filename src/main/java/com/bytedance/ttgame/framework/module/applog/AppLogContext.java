package com.bytedance.ttgame.framework.module.applog;

import android.content.Context;

import sdk.wrapper.common_business.device_register_global.DeviceRegisterManager;

/**
 * The SDK's view of AppLog's device registration: the ids come from DeviceRegisterManager (one source).
 */
public class AppLogContext {

    private static final AppLogContext INSTANCE = new AppLogContext();

    public static AppLogContext getInstance() {
        return INSTANCE;
    }

    /** The device id the SDK server assigned, "" until init has obtained it. */
    public String getServerDeviceId() {
        return DeviceRegisterManager.getDeviceId();
    }

    /** The install id the SDK server assigned, "" until init has obtained it. */
    public String getInstallId() {
        return DeviceRegisterManager.getInstallId();
    }

    /** The channel an install link carried; none is tracked, so "". */
    public String getPangoLinkChannel(Context context) {
        return "";
    }
}
