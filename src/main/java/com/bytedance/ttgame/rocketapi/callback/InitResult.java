package com.bytedance.ttgame.rocketapi.callback;

public class InitResult {
    /** The device id the SDK obtained. */
    public String did;
    /** 0 on success. */
    public int code;

    @Override
    public String toString() {
        return "InitResult{did=" + did + ", code=" + code + "}";
    }
}
