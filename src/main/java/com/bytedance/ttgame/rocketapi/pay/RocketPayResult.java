package com.bytedance.ttgame.rocketapi.pay;

public class RocketPayResult {
    public String orderId;
    public String productId;
}
