package com.bytedance.ttgame.module.cdkey;

public class ExchangeResponse {
    public int code;
    public String message;
}
