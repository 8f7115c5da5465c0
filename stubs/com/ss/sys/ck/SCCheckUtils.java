// Stand-in for the captcha (verification-code) SDK: no captcha is shown or solved, so every check answers ready, then not verified.
package com.ss.sys.ck;

import android.app.Activity;

public final class SCCheckUtils {
    private SCCheckUtils() {
    }

    public static SCCheckUtils getInstance(Activity activity, String scAppId, int appId, String appName,
                                           String installId, String deviceId, String channel) {
        return new SCCheckUtils();
    }

    public void popupCheckCode(Activity activity, String userInfo, int type, SCCheckListener listener) {
        listener.dialogOnReady();
        listener.dialogOnResult(false, "");
    }
}
