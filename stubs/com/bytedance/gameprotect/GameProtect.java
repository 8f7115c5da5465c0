// Stand-in for the game-protect (anti-cheat) SDK: accepts the calls and keeps what it is given in memory; never switched on, so it gives no emulator verdict.
package com.bytedance.gameprotect;

import java.util.HashMap;
import java.util.Map;

public final class GameProtect {
    private static UserConfig userConfig;
    private static final Map<String, String> extraInfo = new HashMap<>();
    private static String deviceId;
    private static String installId;
    private static int loginType;
    private static String uniqueId;
    private static long userId;
    private static String ssoId;
    private static int priority;
    private static IEmulatorCallback emulatorCallback;

    private GameProtect() {
    }

    public static synchronized void init(UserConfig config) {
        userConfig = config;
    }

    public static synchronized void addExtraInfo(Map<String, String> info) {
        extraInfo.putAll(info);
    }

    public static synchronized void setDeviceInfo(String deviceId, String installId) {
        GameProtect.deviceId = deviceId;
        GameProtect.installId = installId;
    }

    public static synchronized void setUserInfo(int loginType, String uniqueId, long userId, String ssoId) {
        GameProtect.loginType = loginType;
        GameProtect.uniqueId = uniqueId;
        GameProtect.userId = userId;
        GameProtect.ssoId = ssoId;
    }

    public static synchronized void setPriority(int priority) {
        GameProtect.priority = priority;
    }

    /** The detection is not rebuilt: the callback is kept and never answered. */
    public static synchronized void isEmulator(IEmulatorCallback callback) {
        emulatorCallback = callback;
    }

    public static synchronized UserConfig getUserConfig() {
        return userConfig;
    }

    public static synchronized Map<String, String> getExtraInfo() {
        return new HashMap<>(extraInfo);
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }

    public static synchronized String getInstallId() {
        return installId;
    }

    public static synchronized int getLoginType() {
        return loginType;
    }

    public static synchronized String getUniqueId() {
        return uniqueId;
    }

    public static synchronized long getUserId() {
        return userId;
    }

    public static synchronized String getSsoId() {
        return ssoId;
    }

    public static synchronized int getPriority() {
        return priority;
    }

    public static synchronized IEmulatorCallback getEmulatorCallback() {
        return emulatorCallback;
    }
}
