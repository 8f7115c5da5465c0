package com.bytedance.ttgame.module.loccom.api.callback;

public interface LocationCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
