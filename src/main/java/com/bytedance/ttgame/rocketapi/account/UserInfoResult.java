package com.bytedance.ttgame.rocketapi.account;

/** The signed-in user. */
public class UserInfoResult {
    public long userId;
    public String sdkOpenId;
    public String token;
    public int platformId;
    public boolean isVisitor;
}
