// Stand-in for the game-protect (anti-cheat) SDK: accepts the calls and keeps what it is given in memory; its emulator verdict comes from the device's Build fields.
package com.bytedance.gameprotect;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import standin.GameInfoDeviceHandlers;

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

    /** Answers at once from the device's Build fields, with the emulator marks of the stand-in server's check. */
    public static void isEmulator(IEmulatorCallback callback) {
        String mark = GameInfoDeviceHandlers.emulatorMark(Build.FINGERPRINT, Build.MODEL, Build.MANUFACTURER, Build.BRAND,
                Build.HARDWARE, Build.PRODUCT);
        callback.OnSuccess(mark != null, mark == null ? "" : mark);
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
}
