package com.bytedance.ttgame.rocketapi.minors;

public interface IMinorsCallback {
    void onSuccess(String result);

    void onFailed(int code, String message);
}
