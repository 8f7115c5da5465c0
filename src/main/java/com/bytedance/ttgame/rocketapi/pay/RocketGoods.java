package com.bytedance.ttgame.rocketapi.pay;

public class RocketGoods {
    public String productId;
    public String title;
    public String price;
    public String currency;
}
