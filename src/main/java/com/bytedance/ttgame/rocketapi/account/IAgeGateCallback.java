package com.bytedance.ttgame.rocketapi.account;

public interface IAgeGateCallback {
    void onSuccess(AgeGateResult result);

    void onFailed(int code, String message);
}
