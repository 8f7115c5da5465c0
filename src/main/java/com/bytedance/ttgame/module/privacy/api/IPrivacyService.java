package com.bytedance.ttgame.module.privacy.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Privacy consent: whether the user agreed, and the consent screen.
 */
public interface IPrivacyService extends IModuleApi {

    /** True when the game does not ask for privacy protection, else the user's stored choice. */
    boolean isAgreedPrivacyProtection(Context context);

    /** Shows the consent screen when needed; the callback gets the user's choice (true at once when nothing is asked). */
    void privacyProtection(Activity activity, String appName, ICallback<Boolean> callBack);
}
