package com.bytedance.ttgame.rocketapi.account;

/** One account signed in on this device before. */
public class ExtraData {
    public long userId;
    public String sdkOpenId;
    public int platformId;
}
