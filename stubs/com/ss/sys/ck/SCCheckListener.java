// Stand-in for the captcha SDK's dialog listener.
package com.ss.sys.ck;

public interface SCCheckListener {
    void dialogOnClose(int checkCode);

    void dialogOnError(String errorMsg);

    void dialogOnReady();

    void dialogOnResult(boolean verifyResult, String authCode);
}
