package com.bytedance.ttgame.module.fileupload.api;

public interface Callback {
    void onSuccess();

    void onFailed(int code, String message);
}
