/*
 * Wraps the GameProtect security library, its packet channel, the check-code popup helper and
 * StcSDKFactory session reporting, and decides whether visitor login may be offered. onInit runs
 * only in the main process: it configures GameProtect on the calling thread, then on the disk IO
 * executor marks the service initialised and starts an emulator check whose result is cached in
 * mIsEmulator. The methods that forward device, user and session data do nothing until that flag
 * is set. isEmulatorBackUp races the local check against a delayed server check, while
 * emulatorJudgmentWaitTime and canShowVisitor combine the cached result with cloud-control values.
 */
package com.bytedance.ttgame.module.secure.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.gameprotect.GPPacketChannel;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.IEmulatorCallback;
import com.bytedance.gameprotect.UserConfig;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.ss.sys.ces.out.StcSDKFactory;
import com.ss.sys.ck.SCCheckListener;
import com.ss.sys.ck.SCCheckUtils;

import sdk.base.AppVersionUtils;
import sdk.main.SecureLogger;
import g.wrapper.common_business.applog_global.AppLogInfoHolder;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecureService implements ISecureService{
    public static final String TAG = "gsdk_secure_service";
    private static final String GP_FLAVOR_G = "g_sdk";

    /**
     * Set only by the disk IO task started in onInit, after secureSDKInit has run; setParams,
     * setUserInfo, setSession and reportNow are skipped while it is false.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    private SdkConfig mConfig;
    /**
     * Caller's callback for popCheckCode; the listener reads this field when each dialog event
     * fires, so a newer popCheckCode call redirects later events of an earlier dialog to the newer
     * callback.
     */
    private PopCheckCodeCallback mPopCheckCodeCallback;

    //数据通道
    private GPPacketChannel mChannel = null;

    /**
     * Cached result of the onInit emulator check: -1 while unknown or after a failed check, 1 for
     * an emulator, 0 otherwise; volatile so that writes from the check callback are visible to
     * readers on other threads.
     */
    private volatile int mIsEmulator = -1;

    /**
     * In milliseconds, this is both the delay before isEmulatorBackUp falls back to the server
     * check and the budget that emulatorJudgmentWaitTime counts down from.
     */
    private static final long MAX_WAITE_IS_EMULATOR_TIME = 2000;

    /**
     * Error code passed to OnFailed when GameProtect reports a failed emulator check, because its
     * failure callback carries only a message.
     */
    private static final int CHECK_EMULATOR_FAILED = -1010 ;

    /**
     * Set when the onInit emulator check starts; it stays 0 if onInit never reaches that point.
     */
    private volatile long startTime = 0;

    public void onInit(Context applicationContext, @Nullable SdkConfig config) {
        if (!ProcessUtils.isInMainProcess(applicationContext)) {
            return;
        }
        //初始化sdk
        this.mConfig = config;
        // The config is stored even when it is null, but setup runs only when there is a config
        // and the flag is still false.
        if (null != mConfig && !mInited.get()) {
            secureSDKInit(applicationContext, mConfig);
            // secureSDKInit has already run on the calling thread, but the flag, startTime and the
            // first emulator check only follow on the disk IO executor, so forwarding calls made
            // right after onInit can still be skipped.
            AppExecutors.getInstance().diskIO().execute(() -> {
                mInited.set(true);
                startTime = System.currentTimeMillis();
                isEmulator(new ISecureEmulatorCallback() {
                    @Override
                    public void OnSuccess(boolean isEmulator, String type) {
                        // Only success updates the cache; a failure leaves mIsEmulator at -1,
                        // which canShowVisitor treats as unknown.
                        mIsEmulator = isEmulator ? 1 : 0 ;
                        SecureLogger.logEmulatorMessage("[初始化] 模拟器结果 = " + isEmulator + " &模拟器类型 = " + type + " &耗时 = " + (System.currentTimeMillis() - startTime));
                    }

                    @Override
                    public void OnFailed(int errorCode, String errorMsg) {
                        SecureLogger.logEmulatorMessage("[初始化] 模拟器判断失败 -> errorCode" + errorCode + " &errorMsg = " + errorMsg + " &耗时 = " + (System.currentTimeMillis() - startTime));
                    }
                });
            });
        }
    }

    private void secureSDKInit(Context applicationContext, SdkConfig config) {
        HashMap<String, String> map = new HashMap<String, String>();
        // 国内默认1，海外分亚美 2，3
        int region = 1;
        // region ends as 1 for the domestic flavor, 3 when I18nUtils.isAmerica() is true, and 2
        // for every other overseas case; app_id also differs between the two flavor branches.
        if (FlavorUtilKt.isCnFlavor()) {
            // 针对国内版本
            map.put("app_id", String.valueOf(1781));
            region = 1;
        } else {
            // 针对海外版本
            map.put("app_id", String.valueOf(1782));
            if (I18nUtils.isAmerica()) {
                region = 3;
            } else {
                region = 2;
            }
        }

        // The app id, sandbox flag and packet-channel flag come from the SdkConfig passed in,
        // while the product flavor is always GP_FLAVOR_G.
        UserConfig userConfig = new UserConfig.Builder(
                applicationContext, config.appId)
                .setProductFlavor(GP_FLAVOR_G)
                .setRegion(region)
                .setSandbox(config.mIsSandBox)
                .setUsePacketChannel(config.mUsePacketChannel)
                .build();
        // GameProtect is initialised before the extra-info map of app id, official package name
        // and app version name is added.
        GameProtect.init(userConfig);
        map.put("official_package", config.packageName);
        map.put("version", AppVersionUtils.getVersionName(applicationContext));
        GameProtect.addExtraInfo(map);

        // The device and install ids are forwarded only when both are non-empty; setParams later
        // calls the same setDeviceInfo.
        if (!TextUtils.isEmpty(AppLogInfoHolder.getDeviceId()) && !TextUtils.isEmpty(AppLogInfoHolder.getInstallId())) {
            GameProtect.setDeviceInfo(AppLogInfoHolder.getDeviceId(), AppLogInfoHolder.getInstallId());
        }
    }

    /**
     * Passes key and value straight into GameProtect.setDeviceInfo, in the positions that
     * secureSDKInit uses for the device id and install id.
     */
    public void setParams(String key, String value) {
        if (mInited.get()) {
            GameProtect.setDeviceInfo(key, value);
        }
    }

    /**
     * openIdAsUserId must parse as a long, or Long.valueOf throws NumberFormatException; the
     * unique id comes from GameSdkConfig, not from the arguments.
     */
    public void setUserInfo(int loginType, String ssoId, String openIdAsUserId) {
        if (mInited.get()) {
            GameProtect.setUserInfo(loginType, GameSdkConfig.getUniqueId(), Long.valueOf(openIdAsUserId), ssoId);
        }
    }

    /**
     * This method and reportNow forward to the StcSDKFactory singleton and are ignored until
     * initialisation has set the flag.
     */
    public void setSession(String session) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().setSession(session);
        }
    }

    public void reportNow(String eventName) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().reportNow(eventName);
        }
    }

    /**
     * 弹窗
     */
    public void popCheckCode(Activity activity, String scAppId, String userInfo, int popCheckCodeType, PopCheckCodeCallback callback) {
        // Returns silently when there is no callback or no SDK config, so in those cases the
        // caller gets no event at all.
        if (null == callback) {
            return;
        }
        SdkConfig config = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        if (null == config) {
            //TODO: 初始化未完成
            return;
        }
        mPopCheckCodeCallback = callback;

        // The helper is obtained with the SDK appId, which must parse as an int, plus the app
        // name, channel, and the install and server device ids from AppLogContext.
        SCCheckUtils.getInstance(
                activity,
                scAppId,
                Integer.parseInt(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId),
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appName,
                AppLogContext.getInstance().getInstallId(),
                AppLogContext.getInstance().getServerDeviceId(),
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel)
                .popupCheckCode(activity, userInfo, popCheckCodeType, new SCCheckListener() {
                    @Override
                    public void dialogOnClose(int checkCode) {
                        mPopCheckCodeCallback.dialogOnClose(checkCode);
                    }

                    @Override
                    public void dialogOnError(String errorMsg) {
                        mPopCheckCodeCallback.dialogOnError(errorMsg);
                    }

                    @Override
                    public void dialogOnReady() {
                        mPopCheckCodeCallback.dialogOnReady();
                    }

                    @Override
                    public void dialogOnResult(boolean verifyResult, String authCode) {
                        mPopCheckCodeCallback.dialogOnResult(verifyResult, authCode);

                        // Cleared only after a result; close, error and ready events leave the
                        // stored callback in place.
                        mPopCheckCodeCallback = null;
                    }
                });
    }

    /**
     * 获取数据包
     */
    public byte[] getGPPacketData() {
        // The channel is opened lazily on first use and shared by all four packet methods until
        // onRelease drops the reference.
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }

        // In debug configs, testEchoRequest(1) is called before every read.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsDebug) {
            mChannel.testEchoRequest(1);
        }

        return mChannel.readPacket();
    }

    /**
     * 获取数据包(文本类型)
     */
    public byte[] getGPPacketText() {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }

        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsDebug) {
            mChannel.testEchoRequest(1);
        }

        return mChannel.readPacketText();
    }

    /**
     * 提交数据包
     */
    public int uploadPacketData(byte[] data) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }

        // Returns the status from writePacket unchanged; the text variant below behaves the same
        // way with writePacketText.
        return mChannel.writePacket(data);
    }

    /**
     * 提交数据包(文本类型)
     */
    public int uploadPacketText(byte[] text) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }

        return mChannel.writePacketText(text);
    }

    /**
     * Only drops the references, so the next packet call opens a fresh channel; the emulator cache
     * and the init flag are kept.
     */
    public void onRelease() {
        mPopCheckCodeCallback = null;
        mChannel = null;
    }

    /**
     * Unlike the forwarding methods above, this is not gated on mInited.
     */
    public void setPriority(int priority) {
        GameProtect.setPriority(priority);
    }


    /**
     * Callback for the current isEmulatorBackUp call; whichever path delivers first sets it to
     * null, so the caller receives one result.
     */
    private ISecureEmulatorCallback mCallback = null;

    public void isEmulatorBackUp(ISecureEmulatorCallback callback) {
        mCallback = callback;
        Runnable serverCheck = new Runnable() {
            @Override
            public void run() {
                // Server fallback that runs only if no local result removed it in time; a server
                // success reports the type as serverResult.
                ModuleManager.INSTANCE.getService(IMainInternalService.class).isEmulator(new ICallback<EmulatorResult>() {
                    @Override
                    public void onSuccess(EmulatorResult result) {
                        handleSuccess(result);
                    }

                    @Override
                    public void onFailed(EmulatorResult error) {
                        handleFailure(error);
                    }

                    public void handleSuccess(EmulatorResult result) {
                        SecureLogger.logEmulatorMessage("服务端判断结果 -> " + result.isEmulator);
                        if (null != mCallback) {
                            mCallback.OnSuccess(result.isEmulator, "serverResult");
                            mCallback = null;
                        }
                    }

                    public void handleFailure(EmulatorResult result) {
                        SecureLogger.logEmulatorMessage("客户端判断失败 -> errorCode = " + result.errorCode + " &errorMsg = " + result.errorMsg);
                        if (null != mCallback) {
                            mCallback.OnFailed(result.errorCode, result.errorMsg);
                            mCallback = null;
                        }
                    }
                });
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        // The server check is posted on the main looper to run after 2000 ms, and a local result
        // that arrives first removes it. If the server check has already started, removing it does
        // not stop its request, and the second answer is only logged because mCallback is null by
        // then.
        handler.postDelayed(serverCheck, MAX_WAITE_IS_EMULATOR_TIME);
        isEmulator(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String type) {
                handler.removeCallbacks(serverCheck);
                SecureLogger.logEmulatorMessage("客户端判断结果 -> " + isEmulator + " &识别类型 -> " + type);
                if (null != mCallback) {
                    mCallback.OnSuccess(isEmulator, type);
                    mCallback = null;
                }
            }

            @Override
            public void OnFailed(int errorCode, String errorMsg) {
                handler.removeCallbacks(serverCheck);
                SecureLogger.logEmulatorMessage("客户端判断失败 -> errorCode = " + errorCode + " &errorMsg = " + errorMsg);
                if (null != mCallback) {
                    mCallback.OnFailed(errorCode, errorMsg);
                    mCallback = null;
                }
            }
        });
    }

    /**
     * Adapts GameProtect's callback to the SDK's callback interface; the callback is invoked
     * without a null check, and failures are given the code CHECK_EMULATOR_FAILED.
     */
    public void isEmulator(ISecureEmulatorCallback callback) {
        GameProtect.isEmulator(new IEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String emulatorInfo) {
                callback.OnSuccess(isEmulator, emulatorInfo);
            }

            @Override
            public void OnFailure(String errorMsg) {
                callback.OnFailed(CHECK_EMULATOR_FAILED, errorMsg);
            }
        });
    }

    /**
     * Returns how many milliseconds a caller should still wait for the onInit emulator result. A
     * known result counts as the full 2000 ms elapsed, which gives 0. Otherwise the elapsed time
     * is now minus startTime: after 500 ms the wait is 2000 - 500 = 1500, and after 2500 ms it is
     * -500, clamped to 0. A failed check keeps mIsEmulator at -1, so the wait simply runs out with
     * time.
     */
    public long emulatorJudgmentWaitTime() {
        long emulatorJudgmentFinishTime = mIsEmulator != -1 ? MAX_WAITE_IS_EMULATOR_TIME : (System.currentTimeMillis() - startTime) ;
        long emulatorJudgmentWaitTime = MAX_WAITE_IS_EMULATOR_TIME - emulatorJudgmentFinishTime;
        SecureLogger.logEmulatorMessage("当前判断模拟器剩余时间 = " + emulatorJudgmentWaitTime);
        return emulatorJudgmentWaitTime <= 0 ? 0 : emulatorJudgmentWaitTime;
    }

    public boolean canShowVisitor() {
        // The cached emulator state is reported before any decision is made.
        SecureLogger.INSTANCE.sendLoginEnvironment(mIsEmulator);
        ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        // Decision order: if the cloud request failed, display_visitor is returned as is;
        // otherwise display_visitor_conf false hides the visitor, pass_emulator true shows it, and
        // only then does the emulator result count.
        if (!cloudService.isRequestSuccess()) {
            SecureLogger.logEmulatorMessage("[是否显示游客]云控请求失败");
            return (boolean) cloudService.fetchValue("display_visitor");
        }

        boolean isShowVisitor = (Boolean) cloudService.fetchValue("display_visitor_conf");
        if (!isShowVisitor) {
            SecureLogger.logEmulatorMessage("[是否显示游客]云控配置为显示游客(display_visitor_conf)");
            // 云控强制不展示游客
            return false;
        }

        Boolean unableLimitEmulator = (Boolean) cloudService.fetchValue("pass_emulator");
        if (unableLimitEmulator) {
            // 云控不对模拟器进行限制
            SecureLogger.logEmulatorMessage("[是否显示游客]云控配置为不限制模拟器游客(pass_emulator)");
            return true;
        }

        // An unknown result (-1) falls back to display_visitor; a known result shows the visitor
        // only for a non-emulator, so conf true, pass_emulator false and mIsEmulator 1 give false.
        SecureLogger.logEmulatorMessage("[是否显示游客]模拟器判断结果 = " + mIsEmulator);

        // 判断本地是否为模拟器
        if (mIsEmulator == -1) {
            return (boolean) cloudService.fetchValue("display_visitor");
        } else {
            return mIsEmulator == 0;
        }
    }
}
