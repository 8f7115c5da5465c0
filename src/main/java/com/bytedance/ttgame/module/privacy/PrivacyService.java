/*
 * Gates the app on the user's privacy agreement when the SDK config enables privacy protection,
 * otherwise treating consent as given. If consent is not yet stored, privacyProtection keeps the
 * callback, registers on the default EventBus and opens PrivacyActivity; onEvent then passes the
 * user's choice from a PrivacyAgreeEvent to that callback once and unregisters.
 */
package com.bytedance.ttgame.module.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.privacy.api.IPrivacyService;
import com.bytedance.ttgame.module.privacy.ui.PrivacyActivity;

import sdk.base.SpHelper;
import sdk.main.PrivacyAgreeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 隐私协议展示
 * 用户选择后回调结果
 */
public class PrivacyService implements IPrivacyService {

    /**
     * Extra key under which the app name is passed to PrivacyActivity.
     */
    public static final String CONTENTTEXT = "contentText";

    /**
     * Pending callback awaiting a PrivacyAgreeEvent; a later call made before the event arrives
     * replaces it.
     */
    private ICallback<Boolean> privacyCallback;

    @Override
    public boolean isAgreedPrivacyProtection(Context context) {
        if (isOpenPrivacyProtection()) {
            // The stored agreement flag defaults to false, so a user who has not chosen counts as
            // not agreed.
            return SpHelper.getBoolean("is_agree_privacy_protection", context, false);
        } else {
            return true;
        }
    }

    @Override
    public void privacyProtection(Activity activity, String appName, ICallback<Boolean> callBack) {
        if (isOpenPrivacyProtection()) {
            boolean isAgreed = SpHelper.getBoolean("is_agree_privacy_protection", activity, false);
            if (isAgreed) {
                callBack.onSuccess(true);
            } else {
                // EventBus throws when a subscriber registers twice, so registration is checked
                // first.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                privacyCallback = callBack;
                Intent intent = new Intent(activity, PrivacyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(CONTENTTEXT, appName);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else {
            callBack.onSuccess(true);
        }
    }

    @Subscribe
    public void onEvent(PrivacyAgreeEvent event) {
        if (null == event) {
            return;
        }
        // Only a pending request is answered; clearing the callback and unregistering means each
        // request gets a single result.
        if (privacyCallback != null) {
            privacyCallback.onSuccess(event.agreed);
            privacyCallback = null;
            EventBus.getDefault().unregister(this);

        }
    }

    private boolean isOpenPrivacyProtection() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedPrivacyProtection&&ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedPrivacyProtection;
    }
}
