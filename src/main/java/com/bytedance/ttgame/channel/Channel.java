package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bytedance.ttgame.channel.broadcast.Manager;
import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.channel.utils.DebugSdkUtils;
import com.bytedance.ttgame.channel.utils.DebugSwitchInfo;
import com.bytedance.ttgame.channel.utils.InitResultUtils;
import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.channel.utils.RouterUtil;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.log.ThreadAwareDebugTree;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.network.ttnet.TTNetUtil;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import sdk.base.SpHelper;
import sdk.base.AppVersionUtils;
import sdk.base.SubModule;
import g.base.TrackerManager;
import g.base.LogReporter;
import sdk.main.AppLogHelper;
import sdk.main.AppLogBootstrap;
import sdk.main.LaunchConfigLoader;
import sdk.main.NetStateHelper;
import sdk.main.SdkInitManager;
import sdk.main.InitWrapper;
import sdk.main.DebugEnv;
import sdk.main.InitResponse;
import sdk.main.LocaleHelper;
import sdk.main.ReleaseLogTree;
import sdk.main.MonitorManager;
import sdk.main.ModuleInitializer;
import g.wrapper.common_business.applog_global.AppLogEventSender;
import g.wrapper.common_business.applog_global.AppLogInfoHolder;
import g.wrapper.common_business.device_register_global.DeviceRegisterHelper;
import g.wrapper.core.smartrouter.SmartRouter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class Channel implements IRocketApi {

    protected static final String TAG = "gsdk_init";
    /**
     * Set once init has run; later init calls only re-deliver the init result.
     */
    protected static volatile boolean sIsInitialized = false;
    protected LaunchConfigLoader.LaunchConfig config;
    protected InitWrapper initWraper = new InitWrapper();
    protected InitCallback initCallback;
    protected IAccountService accountService;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected LifecycleCallback mLifecycleCallback = new LifecycleCallback();
    private boolean hasReqeustCloud;
    private Class adjustServiceClass;
    private Method appWillOpenUrlMethod;
    private Method onEventWithAdjustMethod;
    private ICloudService cloudService;
    private IDatabaseService dbService;

    /**
     * init sdk in attachBaseContext
     *
     * @param context application context
     */
    public void initAfterAttachBaseContext(Context context) {
        config = new LaunchConfigLoader().load(context);
        DebugEnv.getInstance().setup(context, config.sdkConfig, config.userConfig);
        DebugSdkUtils.setEnvironment(config.sdkConfig, context);
        DebugSdkUtils.startStopBoe(config.sdkConfig);
        AppLogBootstrap.INSTANCE.attach(context.getApplicationContext());

        if (Timber.treeCount() == 0) {
            if (DebugEnv.getInstance().isDebugMode()) {
                Timber.plant(new ThreadAwareDebugTree());
            } else {
                Timber.plant(new ReleaseLogTree());
            }
        }

        //module manager
        ModuleManager.INSTANCE.loadModules();

        ModuleInitializer.INSTANCE.initModule("godzilla", context, config.sdkConfig);

        AppLogBootstrap.INSTANCE.prepare(context);
        ModuleInitializer.INSTANCE.initModule("monitor", context, config.sdkConfig);

        if (config.sdkConfig != null && config.sdkConfig.openLaunchTrace == true) {
            ModuleManager.INSTANCE.getService(IMonitorService.class).startTrace();
        }
        this.accountService = ModuleManager.INSTANCE.getService(IAccountService.class);
        cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        dbService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        dbService.init();
    }

    /**
     * init sdk with init-callback
     *
     * @param app      application instance
     * @param callback listener that observe on sdk init event
     * @param apis     specified sub-modules
     */
    @Override
    public void init(Context app, InitCallback callback, IModuleApi... apis) {
        final InitCallback callbackWrapper = new InitCallback() {
            @Override
            public void onSuccess(InitResult res) {
                callback.onSuccess(res);
                loadCloudInfoAfterDidReady();
            }

            @Override
            public void onFailed(int code, final String msg) {
                EventUtil.sendGsdkInitializationFail(code + "", msg);
                callback.onFailed(code, msg);
            }
        };
        if (sIsInitialized) {
            Timber.tag(TAG).i("gsdk has already been initialized! retry get init result");
            if (!ProcessUtils.isInMainProcess(app)) {
                return;
            }
            if (!TextUtils.isEmpty(getDeviceID(app))) {
                callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(getDeviceID(app)));
            } else {
                ICallback<InitResponse> responseCallback = new ICallback<InitResponse>() {
                    @Override
                    public void onSuccess(@Nullable InitResponse result) {
                        if (result == null || callbackWrapper == null || callback == null)
                            return;
                        callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(result.deviceId));
                    }

                    @Override
                    public void onFailed(@Nullable InitResponse error) {
                        if (error == null || callback == null) return;
                        callbackWrapper.onFailed(error.code, error.message);
                    }
                };
                SdkInitManager.INSTANCE.requestInit(config.sdkConfig, responseCallback, true);
            }
            return;
        }
        if (ProcessUtils.isInMainProcess(app)) {
            new OptionalModuleHelper(app).uploadOptionalModuleData(config);
            this.initCallback = callback;
            mLifecycleCallback.setMainActivity(config.sdkConfig.mainActivityName);
            ((Application) app).registerActivityLifecycleCallbacks(mLifecycleCallback);
            if (config != null && config.sdkConfig != null) {
                initSubModule("gpm_monitor");
                initSubModule("adjust");

                // reflect adjust service method.
                try {
                    adjustServiceClass = Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");

                    appWillOpenUrlMethod = adjustServiceClass.getDeclaredMethod("appWillOpenUrl", Uri.class, Context.class);

                    onEventWithAdjustMethod = adjustServiceClass.getDeclaredMethod("onEventWithAdjust", String.class, String.class, JSONObject.class);
                } catch (Exception e) {
                }

                ICallback<InitResponse> gsdkInitCallback = new ICallback<InitResponse>() {
                    @Override
                    public void onSuccess(@Nullable final InitResponse result) {

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback == null) {
                                    return;
                                }
                                if (null != result) {
                                    if (!TextUtils.isEmpty(result.deviceId)) {
                                        initWraper.resultReady = true;
                                        if (initWraper.initRequested) {
                                            InitResult initResult = new InitResult();
                                            initResult.did = getDeviceID(app);
                                            initResult.code = 0;
                                            callback.onSuccess(initResult);
                                            loadCloudInfoAfterDidReady();
                                            gsdkInitMonitor("init success", 0);
                                            ModuleManager.INSTANCE.getService(ISecureService.class).setParams(AppLogInfoHolder.getDeviceId(), AppLogInfoHolder.getInstallId());
                                        }
                                    } else {
                                        clearInitWraper();
                                        callback.onFailed(result.code, result.message);
                                        EventUtil.sendGsdkInitializationFail(result.code + "", result.message);
                                        gsdkInitMonitor("init fail", 1);
                                    }
                                } else {
                                    clearInitWraper();
                                    callback.onFailed(-901000,
                                            app.getString(R.string.gsdk_init_error));
                                    EventUtil.sendGsdkInitializationFail("-901000"
                                            , app.getString(R.string.gsdk_init_error));
                                    gsdkInitMonitor("init fail", 1);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(@Nullable final InitResponse error) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                clearInitWraper();
                                if(null == callback || error == null){
                                    return;
                                }
                                EventUtil.sendGsdkInitializationFail(error.code + "", error.message);
                                callback.onFailed(error.code, error.message);
                                gsdkInitMonitor(error.message, error.code);
                            }
                        });
                    }
                };

                {
                    SmartRouter.init(app, routerMap);
                    SharedPreferences sharedPreferences = app.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE);
                    boolean boeFlagOpen = sharedPreferences.getBoolean("boe_flag_open", false);
                    String boeHeader = sharedPreferences.getString("boe_header", "prod");
                    TTRetrofitFactory.init(app.getPackageName(), String.valueOf(AppVersionUtils.getVersionCode(app)), boeFlagOpen, boeHeader);
                    String gmPatch = SpHelper.getString("gm_patch_version", app);
                    GameSdkConfig.setGMPatchVersion(gmPatch);
                    GameSdkConfig.setLoginId();
                    GameSdkConfig.setUiFlag(-1);
                    GameSdkConfig.boeHeader = boeHeader;
                    // 注册AppLog
                    AppLogBootstrap.INSTANCE.start(app, gsdkInitCallback);

                    // 请求gsdk初始化接口
                    SdkInitManager.INSTANCE.requestInit(config.sdkConfig, gsdkInitCallback, false);
                    {
                        LocaleHelper.install((Application) app.getApplicationContext());
                    }

                    EventUtil.sendGsdkInitializationStart();

                    // 沙箱环境
                    if (config.sdkConfig.mIsSandBox) {
                        Toast.makeText(app, "当前所处的环境为沙箱环境", Toast.LENGTH_SHORT).show();
                    }
                    // boe环境
                    if (config.sdkConfig.mIsBoe) {
                        Toast.makeText(app, "当前所处的环境为Boe环境", Toast.LENGTH_SHORT).show();
                    }
                    // debug模式
                    if (DebugEnv.getInstance().isDebugMode()) {
                        Toast.makeText(app, "开启debug模式", Toast.LENGTH_SHORT).show();
                    }

                    SpHelper.putBoolean("shared_prefs_doraemon", "is_boe_last", config.sdkConfig.mIsBoe, app);
                    SpHelper.putBoolean("shared_prefs_doraemon", "is_sandbox_last", config.sdkConfig.mIsSandBox, app);
                }
            }
            AppLogHelper.init(app, config.sdkConfig);
            LocationCommon.init(config.sdkConfig);
            LocationCommon.reportCountryCache(app);
            LocationCommon.registLocationContext(app);
            ModuleInitializer.INSTANCE.initModule("abtest", app, config.sdkConfig);
            ModuleInitializer.INSTANCE.initModule("redpacket", app, config.sdkConfig);
            ModuleInitializer.INSTANCE.initModule("secure", app, config.sdkConfig);
        }

        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            Looper.prepare();
            ModuleInitializer.INSTANCE.initModule("crash", app, config.sdkConfig);
            IGodzillaService godzillaService = ModuleManager.INSTANCE.getService(IGodzillaService.class);
            godzillaService.start();
        });

        for (SubModule subModule : ModuleManager.INSTANCE.getAllSubModules()) {
            subModule.start();
        }
        try {
            ViewTarget.setTagId(R.id.glide_tag_id);
        } catch (IllegalArgumentException e) {
            Timber.tag(TAG).e(e);
        }
        sIsInitialized = true;
        tryAddClientUUid();
        if (config == null || config.userConfig == null) {
            return;
        }
        if (ProcessUtils.isInMainProcess(app)) {
            accountService.init(app);
            BsdkUserInfoContext bsdkUserInfoContext = accountService.fetchBsdkUserInfoContext();
            WebViewService.Companion.setBsdkUserInfo(bsdkUserInfoContext);
            BridgeService.INSTANCE.setBsdkUserInfo(bsdkUserInfoContext);
            TTNetUtil.setUserInfoContext(new TTNetUtil.UserInfoContext() {
                @Override
                public String getUserId() {
                    return bsdkUserInfoContext.getUserId();
                }
            });
        }
        if (initWraper != null) {
            initWraper.initRequested = true;
            if (initWraper.resultReady) {
                callback.onSuccess(InitResultUtils.getSucInitResult(getDeviceID(app)));
                loadCloudInfoAfterDidReady();
            }
        }
    }

    private void tryAddClientUUid() {
        Timber.tag("Channel").d("tryAddClientUUid -> ");
        if (TTNetUtil.getClientUuid() != null) {
            return;
        }
        TTNetUtil.setClientUuid(TTNetUtil.generateClientUuid());
    }

    /**
     * Does nothing in this implementation.
     *
     * @param context   application context
     * @param moduleIds specified sub-modules
     * @param callback  listener that observe on sdk init event
     */
    @Override
    public void init(Context context, String moduleIds, InitCallback callback, IModuleApi... apis) {
    }

    private void loadCloudInfoAfterDidReady() {
        if (!hasReqeustCloud) {
            cloudService.loadCloudInfo();
            hasReqeustCloud = true;
        }
    }

    @Override
    public void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        PermissionController.checkPermission(activity, permissions, listener);
    }

    @Override
    public void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionController.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * get basic data,such as did and so on
     *
     * @param context Application context,it should be not null
     * @return map basic data
     */
    @Override
    public Map<String, String> getBasicData(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        DeviceRegisterHelper.fillBasicData(params, false);
        return params;
    }

    /**
     * get did,it may be null when not ready
     *
     * @param context Application context,it should be not null
     * @return String did
     */
    @Override
    public String getDeviceID(Context context) {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    @Override
    public String getInstallID(Context context) {
        return AppLogContext.getInstance().getInstallId();
    }

    @Override
    public String getSdkOpenId(Context context) {
        return accountService.getSdkOpenId(context);
    }

    /**
     * get channel operator
     *
     * @param context Application context,it should be not null
     * @return String op
     */
    @Override
    public String getChannelOp(Context context) {
        String channelOp = "";
        if (null != config && config.sdkConfig != null) {
            channelOp = config.sdkConfig.getChannelOp();
        }
        return channelOp;
    }

    /**
     * get channel name
     *
     * @param context Application context,it should be not null
     * @return String channel
     */
    @Override
    public String getChannel(Context context) {
        return AppLogHelper.getChannel(context, config.sdkConfig);
    }

    /**
     * get GSDK version
     *
     * @return String GSDK version
     */
    @Override
    public String getGSDKVersion() {
        return "2.11.0-dev11";
    }

    /**
     * 本地数据上报接口
     *
     * @param event 对应的event事件，由客户定义
     * @param data  上报的数据，由客户定义
     */
    @Override
    public void onEvent(String event, JSONObject data) {//common_log
        AppLogEventSender.send(event, data);
    }

    @Override
    public void monitorEvent(String metricsEvent, JSONObject metricsTags, JSONObject metricsCategory, JSONObject metricsValue) {
        MonitorManager.INSTANCE.reportEvent(metricsEvent, metricsTags, metricsCategory, metricsValue);
    }

    @Override
    public void appWillOpenUrl(Uri uri, Context context) {
        try {
            if (appWillOpenUrlMethod != null && adjustServiceClass != null) {
                appWillOpenUrlMethod.invoke(ModuleManager.INSTANCE.getService(adjustServiceClass), uri, context);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onEventWithAdjust(String event, String adjustToken, JSONObject data) {//common_log & adjust
        AppLogEventSender.send(event, data);
        try {
            if (onEventWithAdjustMethod != null && adjustServiceClass != null) {
                onEventWithAdjustMethod.invoke(ModuleManager.INSTANCE.getService(adjustServiceClass), event, adjustToken, data);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 调用登陆接口
     *
     * @param activity 显示登录页面的Activity实例
     * @param callback 登录结果回调
     */
    @Override
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        accountService.login(activity, callback);
    }

    @Override
    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        accountService.logout(context, callback);
    }

    @Override
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
        return accountService.bindUser(activity, callback);
    }

    @Override
    public boolean isLogin() {
        return accountService.isLogin();
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        accountService.switchLogin(activity, callback);
    }

    /**
     * Routes the home activity's launch intent and starts the home-activity modules.
     *
     * @param context the home activity
     */
    @Override
    public void initOnHomeActivity(Context context) {
        if (((Activity) context).getIntent().getData() != null
                && RouterUtil.isRouteMatch(((Activity) context).getIntent().getData().getScheme())) {
            SmartRouter.open(context, ((Activity) context).getIntent().getData().toString()).start();
        }
        LocationCommon.reportLocation(((Activity) context).getApplication());

        ModuleInitializer.INSTANCE.initModule("webview", ((Activity) context).getApplication(), config.sdkConfig);
        accountService.initOnHomeActivity(context);
    }


    @Override
    public void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback) {
        accountService.pay(activity, payInfo, payCallback);
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams param, IPayCallback<RocketGoods> payCallback) {
        accountService.queryGoods(context, param, payCallback);
    }

    /**
     * 获取指定服务的api层接口
     *
     * @param clazz 【com.bytedance.ttgame.module.cloud.api ICloudService,com.bytedance.ttgame.rocketapi IAccountService】
     */
    @Override
    public <T extends IModuleApi> T getComponent(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }

    @Override
    public void loginNoUI(Activity activity, int platformId, IAccountCallback<UserInfoResult> callback) {
        accountService.loginNoUI(activity, platformId, callback);
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
        accountService.createVisitor(activity, callback);
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        accountService.getHistoryAccount(callback);
    }

    @Override
    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback) {
        accountService.deleteHistoryAccount(userId, callback);
    }

    @Override
    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback) {
        accountService.switchAccountNoUI(userId, callback);
    }

    @Override
    public boolean isCanAutoLoginNoUI() {
        return accountService.isCanAutoLoginNoUI();
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        accountService.autoLoginNoUI(callback);
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        accountService.autoLoginWithPoorNetwork(activity, callback);
    }

    @Override
    public void authBindNoUI(Activity activity, int platformId, IAccountCallback<UserInfoResult> callback) {
        accountService.authBindNoUI(activity, platformId, callback);
    }

    @Override
    public void unBindNoUI(Activity activity, int platformId, IAccountCallback<UserInfoResult> callback) {
        accountService.unBindNoUI(activity, platformId, callback);
    }

    @Override
    public void createSuccessionCode(String successionCodePassword, IAccountCallback<SuccessionCodeResult> callback) {
        accountService.createSuccessionCode(successionCodePassword, callback);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, IAccountCallback<UserInfoResult> callback) {
        accountService.loginNoUIWithSuccessionCode(activity, successionCodeInfo, callback);
    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        accountService.querySuccessionCode(callback);
    }

    @Override
    public void changeSuccessionCode(Activity activity, String successionCodePassword, IAccountCallback<SuccessionCodeResult> callback) {
        accountService.changeSuccessionCode(activity, successionCodePassword, callback);
    }

    @Override
    public void forceRebindNoUI(Activity activity, int currentPlatformId, int globalLoginPlatformId, IAccountCallback<UserInfoResult> callback) {
        accountService.forceRebindNoUI(activity, currentPlatformId, globalLoginPlatformId, callback);
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        accountService.lastAccountLogin(callback);
    }

    @Override
    public void connectAccount(Activity activity, int source, IAccountCallback<UserInfoResult> callback) {
        accountService.connectAccount(activity, source, callback);
    }

    protected void clearInitWraper() {
        if (initWraper != null) {
            initWraper.initRequested = false;
            initWraper.resultReady = false;
        }
    }

    /**
     * 判断是否处于模拟器
     *
     * @param callback 返回模拟器结果
     */
    @Override
    public void isEmulator(final IEmulatorCallback<Boolean> callback) {
        if (callback == null)
            return;
        ModuleManager.INSTANCE.getService(ISecureService.class).isEmulatorBackUp(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String errorMsg) {
                callback.onSuccess(isEmulator, errorMsg);
            }

            @Override
            public void OnFailed(int code, String errorMsg) {
                callback.onFailed(code, errorMsg);
            }
        });
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (activity.getClass().getCanonicalName().equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mainActivityName)) {
            if (intent != null && intent.getData() != null && RouterUtil.isRouteMatch(intent.getData().getScheme())) {
                SmartRouter.open(activity, intent.getData().toString()).start();
            }
        }
    }

    /**
     * 获取当前网络状态
     *
     * @return 网络状态
     */
    @Override
    public int getCurrentNetState(Context context) {
        return NetStateHelper.INSTANCE.getNetState(context);
    }

    @Override
    public void setGMPatchVersion(Context context, String version) {
        SpHelper.putString("gm_patch_version", version, context);
        GameSdkConfig.setGMPatchVersion(version);
        TrackerManager.getInstance().put("gm_patch_version", GameSdkConfig.getGMPatchVersion());
    }

    @Override
    public void onLaunchEvent(Activity activity) {
        JSONObject params = new JSONObject();
        try {
            if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                Uri uri = activity.getIntent().getData();
                String gdLabel = uri.getQueryParameter("gd_label");
                params.put("deep_link", uri);
                params.put("gd_label", gdLabel == null ? "" : gdLabel);
            } else {
                params.put("launch_method", "enter_launch");
            }
        } catch (Exception e) {
            //ignore
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("launch_log", params);
    }

    @Override
    public void setGameInfo(Context context, JSONObject gameInfo) {
        PermissionUserActionHelper.setGameInfo(context, gameInfo);
    }

    @Override
    public boolean isHeadsetPlugged(Context context) {
        return Manager.isHeadsetPlugged(context);
    }

    @Override
    public void headsetRegisterReceiver(Context context, StateChangedCallback callback) {
        Manager.headsetRegisterReceiver(context, callback);
    }

    @Override
    public void headsetUnregisterReceiver(Context context) {
        Manager.headsetUnregisterReceiver(context);
    }

    @Override
    public boolean isCharging(Context context) {
        return Manager.isCharging(context);
    }

    @Override
    public void batteryRegisterReceiver(Context context, StateChangedCallback callback) {
        Manager.batteryRegisterReceiver(context, callback);
    }

    @Override
    public void batteryUnregisterReceiver(Context context) {
        Manager.batteryUnregisterReceiver(context);
    }

    @Override
    public double getBatteryLevel(Context context) {
        return Manager.getBatteryLevel(context);
    }

    @Override
    public void setDebug(Context context, boolean isDebug) {
        if (isDebug) {
            DebugFlagManager.get().startDebug(context);
        } else {
            DebugFlagManager.get().stopDebug(context);
        }
    }

    @Override
    public void setBoe(Context context, boolean isBoe, String ppeName) {
        DebugFlagManager.get().setBoeflag(context, isBoe, ppeName);
    }

    @Override
    public void setSandbox(Context context, boolean isSandbox) {
        if (isSandbox) {
            DebugFlagManager.get().startSandBox(context);
        } else {
            DebugFlagManager.get().stopSandBox(context);
        }
    }

    @Override
    public boolean isDebugEnable() {
        return DebugEnv.getInstance().isDebugMode();
    }

    @Override
    public boolean isBOEEnable(Context context) {
        return DebugSwitchInfo.isBoeFlagOpen(context);
    }

    @Override
    public boolean isSandboxEnable(Context context) {
        return DebugSwitchInfo.isSandBoxFlagOpen(context);
    }

    @Override
    public void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback) {
        accountService.querySdkOpenIdWithUserId(userId, callback);
    }

    @Override
    public float getScreenBrightness(Activity activity) {
        return Manager.getScreenBrightness(activity);
    }

    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        Manager.setScreenBrightness(activity, brightness);
    }

    private void initSubModule(String subModuleName) {
        SubModule subModule = ModuleManager.INSTANCE.getSubModuleByName(subModuleName);
        if (subModule != null) {
            subModule.start();
        } else {
            Timber.tag(TAG).i("模块：" + subModuleName + " 没有加载");
        }
    }

    private static final String ROUTER_REACT_NATIVE_GMRN = "//gmrn";
    private static final String ROUTER_INVITE_BIND = "//bt.InviteBind/InviteBind";
    private static final String ROUTER_REACT_NATIVE_RNPAGE = "//rnpage";
    private static final String ROUTER_REACT_NATIVE_PORTRAIT = "//rnpage_p";
    private static final String ROUTER_REACT_NATIVE_UI = "//rnpage_u";
    private static final String ROUTER_REACT_NATIVE_GMRN_UI = "//gmrn_u";
    private static final String REACT_CLASS = "com.bytedance.react.framework.GReactNativeActivity";

    private static Map<String, String> routerMap = new HashMap<String, String>() {{
        put(ROUTER_REACT_NATIVE_GMRN, REACT_CLASS);
        put(ROUTER_INVITE_BIND, "com.bytedance.ttgame.module.rn.smartrouter.InviteBindMgr");
        put(ROUTER_REACT_NATIVE_RNPAGE, REACT_CLASS);
        put(ROUTER_REACT_NATIVE_PORTRAIT, "com.bytedance.react.framework.GReactNativeActivityPortrait");
        put(ROUTER_REACT_NATIVE_UI, "com.bytedance.react.framework.GReactNativeActivityUn");
        put(ROUTER_REACT_NATIVE_GMRN_UI, "com.bytedance.react.framework.GReactNativeActivityUn");
    }};


    @Override
    public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) {
        accountService.getLatestUserInfo(activity, callback);
    }

    @Override
    public void requestTrackSDKEvent(String eventName, JSONObject eventDate) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(eventName, eventDate);
    }

    @Override
    public void setupFacebookAutoEnabled(boolean isEnabledAutoEvents) {
        accountService.setupFacebookAutoEnabled(isEnabledAutoEvents);
    }

    @Override
    public void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback) {
        accountService.verifyActivationCodeWithoutUI(code, callback);
    }

    @Override
    public boolean queryAgeGateStatus() {
        return accountService.queryAgeGateStatus();
    }

    @Override
    public void modifyAgeGateStatus(boolean hasPassedAgeGate) {
        accountService.modifyAgeGateStatus(hasPassedAgeGate);
    }

    @Override
    public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
        accountService.judgeAgeGate(callback);
    }

    @Override
    public void ageGate(Activity activity, IAgeGateCallback callback) {
        accountService.ageGate(activity, callback);
    }

    @Override
    public void hasOpenFriendChainPermission(int platformId, ICallback<ChainPermissionResult> callback) {
        accountService.hasOpenFriendChainPermission(platformId, callback);
    }

    @Override
    public void setMinorLimit(String accessToken, String mid, String callBackUrl, IMinorsCallback callback) {
        accountService.setMinorLimit(accessToken, mid, callBackUrl, callback);
    }

    @Override
    public void getMinorLimit(String accessToken, String mid, IMinorsCallback callback) {
        accountService.getMinorLimit(accessToken, mid, callback);
    }

    @Override
    public void changeLanguage(Context context, String lang) {
        LocaleHelper.wrapWithLanguageTag(context, lang);
    }

    @Override
    public void queryProducts(List<String> skus, IQueryProductsCallback callback) {
        accountService.queryProducts(skus, callback);
    }

    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> payCallback) {
        accountService.registerExtraPayCallback(payCallback);
    }

    @Override
    public void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback) {
        accountService.receivePreregisterAwards(context, payInfo, payCallback);
    }

    public static void gsdkInitMonitor(String message, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("error_msg", message);
            sendMonitorCommonLog(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendMonitorCommonLog(JSONObject jsonObject) {

        LogReporter.report("game_debug_monitor", jsonObject);
        SdkMonitorManager.INSTANCE.monitorCommonLog("game_debug_monitor", jsonObject);
    }

    @Override
    public LatestUserInfo getLatestUserInfoSync() {
        return accountService.getLatestUserInfoSync();
    }
}
