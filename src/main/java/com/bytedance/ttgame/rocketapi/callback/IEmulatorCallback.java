package com.bytedance.ttgame.rocketapi.callback;

public interface IEmulatorCallback<T> {
    void onSuccess(T isEmulator, String message);

    void onFailed(int code, String message);
}
