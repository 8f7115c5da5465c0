package com.bytedance.ttgame.rocketapi.pay;

public class QueryGoodsParams {
    public String roleId;
    public String serverId;
}
