package com.bytedance.ttgame.rocketapi.account;

public class SuccessionCodeInfo {
    public String successionCode;
    public String password;
}
