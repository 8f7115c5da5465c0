package com.bytedance.ttgame.module.secure.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Security SDK for the game (reached through Channel.getComponent): device/user info for the anti-cheat SDK,
 * captcha, anti-cheat packets and the emulator check.
 */
public interface ISecureService extends IModuleApi {

    void setParams(String key, String value);

    void setUserInfo(int loginType, String ssoId, String openIdAsUserId);

    void setSession(String session);

    void reportNow(String eventName);

    void popCheckCode(Activity activity, String scAppId, String userInfo, int popCheckCodeType, PopCheckCodeCallback callback);

    byte[] getGPPacketData();

    byte[] getGPPacketText();

    int uploadPacketData(byte[] data);

    int uploadPacketText(byte[] text);

    void setPriority(int priority);

    /** The security SDK's verdict, or the server's when the SDK has not answered within 2 s. */
    void isEmulatorBackUp(ISecureEmulatorCallback callback);

    void isEmulator(ISecureEmulatorCallback callback);

    long emulatorJudgmentWaitTime();

    boolean canShowVisitor();
}
