package com.bytedance.ttgame.core;

import org.json.JSONObject;

/**
 * The game's SDK configuration, read by sdk.main.LaunchConfigLoader from the game's asset gsdk_config.json.
 */
public class SdkConfig {
    public String appId;
    public String appName;
    public String packageName;
    public String channel;
    public String channel_data;
    public String mainActivityName;
    public String screenOrientation;
    public boolean mIsDebug;
    public boolean mIsBoe;
    public boolean mIsSandBox;
    public boolean mUsePacketChannel;
    public boolean isNeedPrivacyProtection;
    public boolean openLaunchTrace;
    public int updateVersionCode;
    /** The whole config; a module reads its own section from it. */
    public JSONObject rawConfig = new JSONObject();

    private String channelOp;

    public String getChannelOp() {
        return channelOp;
    }

    public void setChannelOp(String channelOp) {
        this.channelOp = channelOp;
    }
}
