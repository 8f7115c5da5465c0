package com.bytedance.ttgame.module.secure.api;

/** Events of the verification-code (captcha) dialog. */
public interface PopCheckCodeCallback {
    void dialogOnClose(int checkCode);

    void dialogOnError(String errorMsg);

    void dialogOnReady();

    void dialogOnResult(boolean verifyResult, String authCode);
}
