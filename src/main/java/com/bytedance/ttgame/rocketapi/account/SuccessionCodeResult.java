package com.bytedance.ttgame.rocketapi.account;

public class SuccessionCodeResult {
    public String successionCode;
    public long expireTime;
}
