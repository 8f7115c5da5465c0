package com.bytedance.ttgame.rocketapi.account;

public class LatestUserInfo {
    public long userId;
    public String sdkOpenId;
    public int platformId;
}
