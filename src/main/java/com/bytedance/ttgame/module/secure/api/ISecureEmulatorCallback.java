package com.bytedance.ttgame.module.secure.api;

public interface ISecureEmulatorCallback {
    void OnSuccess(boolean isEmulator, String type);

    void OnFailed(int errorCode, String errorMsg);
}
