package com.bytedance.ttgame.rocketapi.pay;

public class RocketPayInfo {
    public String productId;
    public String roleId;
    public String serverId;
    public String extraInfo;
}
