/*
 * Builds a common set of analytics parameters into a Bundle and hands it to AppLogBridge as custom
 * params. The set covers the ad id, package name, login flag, unique id, patch version, channel
 * op, SDK version, environment and minor app version. reportLocation adds location fields to that
 * same bundle and keeps it for getExtraParams. init must run before either report method, because
 * buildBaseParams uses appContext without a null check. The ad id is read by reflection through an
 * interface resolved once at class load, so the code still runs when that module is absent.
 */
package sdk.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import sdk.base.AppVersionUtils;
import sdk.wrapper.baselib.utility.StringUtils;
import g.wrapper.common_business.applog_global.AppLogEventSender;
import sdk.wrapper.common_business.applog_global.AppLogBridge;

import java.lang.reflect.Method;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * AppLogHelper: 埋点工具
 */
public class AppLogHelper {
    /**
     * Both fields stay null if the interface or its method cannot be loaded, and getAdid then
     * returns null instead of throwing.
     */
    private static Class adjustServiceClass;                // 获取IAdjustService.class
    private static Method adjustIdMethod;                   // 获取IAdjustService.getAdid 方法
    private static SdkConfig sdkConfig;
    private static Context appContext;
    /**
     * Starts empty. Each reportLocation call replaces it with the full bundle, which holds the
     * base params as well as the location fields.
     */
    private static Bundle extraParams = new Bundle();       // 供外部使用获取位置信息

    public static final String ENV_ONLINE = "online";       // 公共环境
    public static final String ENV_SANDBOX = "sandbox";     // 局域网测试环境
    public static final String ENV_BOE = "boe";             // BOE环境

    static {
        try {
            // The class is loaded by name when AppLogHelper initializes. A missing class or method
            // is only logged.
            adjustServiceClass = Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");
            adjustIdMethod = adjustServiceClass.getDeclaredMethod("getAdid");
        } catch (Exception e) {
            Timber.tag("gsdk_adjust").e("IAdjustService do not found");
        }
    }

    public static void init(Context context, SdkConfig config) {
        appContext = context;
        sdkConfig = config;
    }

    public static void onEvent(String event, JSONObject params) {
        AppLogEventSender.send(event, params);
    }

    public static String getAdid() {

        try {
            if (adjustIdMethod == null) {
                return null;
            }
            // The instance comes from ModuleManager. Any failure in the lookup, the invoke or the
            // cast is printed and turned into null.
            Object adjustServiceInstance = ModuleManager.INSTANCE.getService(adjustServiceClass);
            return (String) adjustIdMethod.invoke(adjustServiceInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void reportBaseParams() {
        AppLogBridge.setCustomParams(buildBaseParams());
    }

    public static void reportLocation(String country, String province, String city, String region) {
        Bundle locationParams = buildBaseParams();

        // For cn flavors the country argument is used as given. Otherwise the country is the
        // lower-cased region, so "US" becomes "us" and a null region becomes "".
        if (FlavorUtilKt.isCnFlavor()) {
            locationParams.putString("country", country);
        } else {
            // 海外版的 country 取 region 的小写
            locationParams.putString("country", region != null ? region.toLowerCase() : "");
        }

        locationParams.putString("province", province);
        locationParams.putString("city", city);

        AppLogBridge.setCustomParams(locationParams);
        extraParams = locationParams;
    }

    /**
     * The parameters shadow the static fields of the same names, so this method works without
     * init. It returns "" if either argument is null. Otherwise the order is: PangoLink channel,
     * then config.channel_data, then config.channel, then the flavor default ("bsdk" or
     * "GooglePlay"). With the FLAVOR shown ("i18n"), the else branch runs.
     */
    public static String getChannel(Context appContext, SdkConfig config) {
        if (appContext == null || config == null)
            return "";
        // 中文字段为cn开头渠道为bsdk
        // 海外为GooglePlay
        if (null != BuildConfig.FLAVOR && BuildConfig.FLAVOR.startsWith("cn")) {
            String pangolinkChannel = AppLogContext.getInstance().getPangoLinkChannel(appContext);
            if (!TextUtils.isEmpty(pangolinkChannel))
                return pangolinkChannel;

            if (!TextUtils.isEmpty(config.channel_data))
                return config.channel_data;

            return StringUtils.isEmpty(config.channel) ? "bsdk" : config.channel;
        } else {
            String pangolinkChannel = AppLogContext.getInstance().getPangoLinkChannel(appContext);
            if (!TextUtils.isEmpty(pangolinkChannel))
                return pangolinkChannel;

            if (!TextUtils.isEmpty(config.channel_data))
                return config.channel_data;

            return StringUtils.isEmpty(config.channel) ? "GooglePlay" : config.channel;
        }
    }

    public static Bundle getExtraParams() {
        return extraParams;
    }

    /**
     * 获得当前游戏环境
     * 公共环境（默认） - online
     * 局域网测试环境 - sandbox
     * BOE环境 - boe
     */
    private static String getEnvironment() {

        // A null config yields "online". If both flags are set, sandbox wins over boe.
        String environment = ENV_ONLINE;
        if (sdkConfig == null) {
            return environment;
        }

        if (sdkConfig.mIsSandBox) {
            environment = ENV_SANDBOX;
        } else if (sdkConfig.mIsBoe) {
            environment = ENV_BOE;
        }
        return environment;
    }

    private static Bundle buildBaseParams() {
        // The user id is pushed to AppLogBridge only when it is non-zero, so a logged-out 0 never
        // overwrites an earlier id.
        if (GameSdkConfig.getsUserId() != 0) {
            AppLogBridge.setUserId(GameSdkConfig.getsUserId());
        }
        // A fresh Bundle is built on every call. This local hides the static extraParams, which is
        // not modified here.
        Bundle extraParams = new Bundle();
        String adid = AppLogHelper.getAdid();
        // Falls back to GameSdkConfig's ad id when the reflective lookup gives null or an empty
        // string.
        if (StringUtils.isEmpty(adid)) {
            adid = GameSdkConfig.getAdid();
        }
        extraParams.putString("adjust_id", adid);
        extraParams.putString("real_package_name", appContext.getPackageName());
        // The flag is 1 when a unique id is present and 0 when it is null or empty.
        extraParams.putInt("user_is_login", TextUtils.isEmpty(GameSdkConfig.getUniqueId()) ? 0 : 1);
        extraParams.putInt("ban_odin", 1);
        extraParams.putString("unique_id", GameSdkConfig.getsUniqueIdLast());
        extraParams.putString("gm_patch_version", GameSdkConfig.getGMPatchVersion());
        // channel_op is left out entirely when init has not supplied a config.
        if (sdkConfig != null) {
            extraParams.putString("channel_op", sdkConfig.getChannelOp());
        }

        extraParams.putString("gsdk_version", BuildConfig.VERSION_NAME);
        extraParams.putString("environment", getEnvironment());
        extraParams.putString("app_version_minor", AppVersionUtils.getMinorVersion(appContext));

        return extraParams;
    }
}
