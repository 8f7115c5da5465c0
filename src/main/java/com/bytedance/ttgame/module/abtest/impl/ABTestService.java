/*
 * Registers A/B experiment keys with a settings store, serves their values, and triggers settings
 * refreshes. init must run first: it keeps the Application, installs a lifecycle tracker that
 * refreshes settings each time the app comes to the foreground, registers a settings config
 * provider, and then sets mInited. Before init, registerExperiment only records default values,
 * and getExperimentValue returns those defaults. updateSettings caches the current user id and
 * create time, which getSdkOpenId and getCreateTime expose. registerListener arranges a one-shot
 * callback for the next settings update.
 */
package com.bytedance.ttgame.module.abtest.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.abtest.api.ABSettingUpdateListener;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import sdk.base.SdkLogger;
import sdk.base.SettingsManager;
import sdk.base.SettingsUpdateListener;
import sdk.base.SpHelper;
import sdk.wrapper.news_common.service_manager.ServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class ABTestService implements IABTestService {

    /**
     * The debug flag is read from the main internal service's config once, when this class is
     * initialised.
     */
    public static SdkLogger logUtil = new SdkLogger("gsdk_abtest_service",
            ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig(). mIsDebug);

    /**
     * Holds defaults only for experiments registered before init; a ConcurrentHashMap rejects a
     * null key or value with NullPointerException.
     */
    private Map<String, String> mDefaultValues = new ConcurrentHashMap<>();

    private Application mApplication;

    /**
     * volatile so that the write at the end of init is seen by threads later calling
     * registerExperiment or getExperimentValue.
     */
    private volatile boolean mInited;

    /**
     * This is null until updateSettings first runs, and registerExperiment compares it with the
     * current user id.
     */
    private String mCacheSdkOpenId;

    private String mCacheCreateTime;

    //AB实验设置缓存的 Key
    private final static String KEY_CACHE_USER_ID = "key_ab_cache_user_id";
    /**
     * These are the preference keys under which the last known user id and create time persist
     * across launches.
     */
    private final static String KEY_CACHE_USER_TIME = "key_ab_cache_user_create_time";

    /**
     * Holds the pending listener until the next settings update, which clears it.
     */
    private ABSettingUpdateListener mABSettingUpdateListener;


    @SuppressLint("NewApi")
    public void init(Context context) {
        logUtil.log("init", "context:" + context);
        mApplication = (Application) context.getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(new ForegroundTracker());
        ServiceManager.register(SettingsConfigProvider.class, new SettingsConfigProviderImpl());
        // mInited is set last, so other methods only take the initialised path after the tracker
        // and provider are registered.
        mInited = true;
    }


    /**
     * Returns without refreshing, and without touching the caches, while there is no server device
     * id.
     */
    private void updateSettings(boolean force) {

        String deviceId = AppLogContext.getInstance().getServerDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            Timber.tag("gsdk_abtest_service").v("perpare update Settings, but did is empty, ignore.");
            return;
        }
        String currentSdkOpenId = GameSdkConfig.getUniqueId();
        // With no current user id, the persisted values are reloaded, or empty strings if none
        // exist. Otherwise the current id and create time are cached and persisted, so a later
        // launch that starts without a user can reuse them.
        if (TextUtils.isEmpty(currentSdkOpenId)) {
            String cacheSdkOpenId = SpHelper.get(KEY_CACHE_USER_ID, mApplication, "");
            String cacheCreateTime = SpHelper.get(KEY_CACHE_USER_TIME, mApplication, "");
            mCacheSdkOpenId = cacheSdkOpenId;
            mCacheCreateTime = cacheCreateTime;
            Timber.tag("gsdk_abtest_service").v("sdkOpenId and createTime is empty, cache sdkOpenId: %s, cache createTime: %s.", cacheSdkOpenId, cacheCreateTime);
        } else {
            mCacheSdkOpenId = currentSdkOpenId;
            mCacheCreateTime = GameSdkConfig.getUserCreateTime();
            SpHelper.put(KEY_CACHE_USER_ID, mCacheSdkOpenId, mApplication);
            SpHelper.put(KEY_CACHE_USER_TIME, mCacheCreateTime, mApplication);
            Timber.tag("gsdk_abtest_service").v("cache sdkOpenId and crreateTime. sdkOpenId: %s, createTime: %s.", mCacheSdkOpenId, mCacheCreateTime);
        }
        Timber.tag("gsdk_abtest_service").v("==== update Settings. immediately:" + force);

        SettingsManager.refresh(force);
    }


    @Override
    public void registerExperiment(String key, String desc, String owner, String defaultValue) {
        registerExperiment(key, desc, owner,defaultValue,false);
    }



    /**
     * A forced refresh runs when the user id differs from the cached one or when register reports
     * a new key. Because the cache is null before the first update, the first registration after
     * init counts as an account change. When both checks are false, no refresh happens.
     */
    public void registerExperiment(String key, String desc, String owner, String defaultValue, boolean isUserScopeExperiment) {
        logUtil.log("registerExperiment", "inited:" + mInited + " key:" + key + " desc:" + desc + " ower:" + owner + " default:" + defaultValue +" bindUser:"+isUserScopeExperiment);
        if (!mInited) {
            Timber.tag("gsdk_abtest_service").w("service doesn't init, can't register experiment.");
            mDefaultValues.put(key, defaultValue);
            return;
        }
        boolean accountChange = false;
        String sdkOpenId = GameSdkConfig.getUniqueId();
        if (!sdkOpenId.equals(mCacheSdkOpenId)) {
            accountChange = true;
        }
        boolean newRegister = SettingsManager.obtain(GsdkABTestSettings.class).register(key, desc, owner, defaultValue, isUserScopeExperiment);
        boolean needForce = false;
        if (accountChange || newRegister) {
            needForce = true;
        }
        logUtil.log("registerExperiment", "accountChange:" + accountChange + " newRegister:" + newRegister);
        if (needForce) {
            Timber.tag("gsdk_abtest_service").v("register experiment, key = " + key);
            updateSettings(needForce);
        } else {
            Timber.tag("gsdk_abtest_service").v(String.format("the key: %s has been registered.", key));
        }
    }


    /**
     * Only one listener can be pending: a second call before an update replaces the first.
     */
    public void registerListener(ABSettingUpdateListener listener) {
        Timber.tag("gsdk_abtest_service").v("register ABSettingUpdateListener.");
        mABSettingUpdateListener = listener;
        SettingsManager.register(mSettingsUpdateListener, false);
    }


    // Notifies the pending listener once, then unregisters itself
    private SettingsUpdateListener mSettingsUpdateListener = new SettingsUpdateListener() {
        @Override
        public void onSettingsUpdate(SettingsData data) {
            ABSettingUpdateListener listener = mABSettingUpdateListener;
            mABSettingUpdateListener = null;
            if (listener != null) {
                listener.onSettingUpdate();
            }
            SettingsManager.unregister(this);
        }
    };

    @Override
    public String getExperimentValue(String key) {
        logUtil.log("getExperimentValue", "inited:" + mInited + " key:" + key + " default:" + mDefaultValues.get(key));
        // After init, values come only from the settings store, and any recorded defaults are no
        // longer consulted.
        if (mInited) {
            return SettingsManager.obtain(GsdkABTestSettings.class).getValue(key);
        }
        Timber.tag("gsdk_abtest_service").w("service doesn't init, can't get experiment vaule.");
        return mDefaultValues.get(key);
    }

    Context getApplicationContext() {
        return mApplication;
    }


    public String getSdkOpenId() {
        return mCacheSdkOpenId;
    }

    public String getCreateTime() {
        return mCacheCreateTime;
    }

    @SuppressLint("NewApi")
    class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        private int foregroundCount;

        private ForegroundTracker() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counts at or below zero are reset to zero first, so a stop that arrives without a
            // matching start cannot push later counts negative. For example, a count of -1 is
            // reset to 0 and this start makes it 1.
            if (foregroundCount <= 0) {
                Timber.tag("gsdk_abtest_service").v("app is in foreground.");
                if (mInited) {
                    updateSettings(false);
                } else {
                    Timber.tag("gsdk_abtest_service").w("service doesn't init, can't update settings.");
                }
                foregroundCount = 0;
            }
            foregroundCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The count is clamped at zero once every started activity has stopped.
            --foregroundCount;
            if (foregroundCount <= 0) {
                Timber.tag("gsdk_abtest_service").v("app is in background.");
                foregroundCount = 0;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
