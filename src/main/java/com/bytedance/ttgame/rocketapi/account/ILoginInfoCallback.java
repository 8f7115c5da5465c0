package com.bytedance.ttgame.rocketapi.account;

public interface ILoginInfoCallback {
    void onSuccess(LatestUserInfo info);

    void onFailed(int code, String message);
}
