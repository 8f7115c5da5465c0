/*
 * Serves app-level calls from web pages over the JS bridge; each annotated method is registered
 * under a name from BridgeConstants.AppMethods and answers synchronously with a JsBridgeResult.
 * getAppInfo is gated by the BridgeSafety policy and gathers device, app, account and screen data
 * through fillCommonParams. sendLogV3 forwards a page event to the analytics helper via
 * reportEvent, and the two experiment methods pass through to the A/B test service from
 * ModuleManager. The no-argument constructor uses the shared WebViewSafety instance, while
 * subclasses can pass another policy.
 */
package sdk.main;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import sdk.base.JsContextParam;
import sdk.base.JsBridgeMethod;
import sdk.base.JsBridgeParam;
import sdk.base.JsBridgeResult;
import sdk.base.JsBridgeContext;
import sdk.base.AppVersionUtils;
import sdk.wrapper.common_business.device_register_global.DeviceRegisterManager;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBridge extends BaseBridgeModule {

    private static final String TAG = AppBridge.class.getSimpleName();

    /**
     * Lets a subclass supply its own URL check, which getAppInfo reads through the inherited
     * safety field.
     */
    protected AppBridge(@NotNull BridgeSafety safety) {
        super(safety);
    }

    public AppBridge() {
        this(WebViewSafety.INSTANCE);
    }

    @JsBridgeMethod(value = BridgeConstants.AppMethods.GET_APP_INFO, sync = "SYNC", privilege = "public")
    @NotNull
    public JsBridgeResult getAppInfo(@JsContextParam JsBridgeContext request) {

        // Pages whose URL fails the safety check get a no-privilege result and none of the device
        // or token data.
        if (!safety.isSafeUrl(request)) {
            return BridgeResultFactory.noPrivilege("noPrivilege");
        }

        JSONObject result = new JSONObject();
        try {
            fillCommonParams(request, result, safety.isSafeUrl(request), request.getActivity());
            // the access token is left out of the log
            JSONObject loggedResult = new JSONObject(result.toString());
            loggedResult.remove("access_token");
            WebViewService.logUtil.debug("getAppInfo", String.valueOf(loggedResult));
            return BridgeResultFactory.success(result);
        } catch (Exception e) {
            e.printStackTrace();
            return BridgeResultFactory.error("get app info error");
        }
    }

    @JsBridgeMethod(value = BridgeConstants.AppMethods.SEND_LOG_V3, sync = "SYNC")
    public JsBridgeResult sendLogV3(@JsContextParam JsBridgeContext request, @JsBridgeParam(value = BridgeConstants.ALL_PARAMS) JSONObject jsonObject) {

        WebViewService.logUtil.verbose("sendLogV3", String.valueOf(jsonObject));

        JSONObject result = new JSONObject();

        try {
            int code = 0;
            // code is 1 when reportEvent accepted the event and 0 otherwise, for example when the
            // bridge context has no activity.
            if (reportEvent(request.getActivity(), jsonObject)) {
                code = 1;
                result.put("code", code);
            } else {
                result.put("code", 0);
            }

        } catch (Exception e) {
            // Only a failing put reaches here, and the error result then carries no code.
            return JsBridgeResult.Companion.createError("error", result);
        }

        return JsBridgeResult.Companion.createSuccess(result, "success");
    }

    @JsBridgeMethod(value = BridgeConstants.AppMethods.REGISTER_EXPERIMENTS, sync = "SYNC")
    public JsBridgeResult registerExperiments(@JsBridgeParam(value = "key") String key,
                                   @JsBridgeParam(value = "owner") String owner,
                                   @JsBridgeParam(value = "desc") String desc,
                                   @JsBridgeParam(value = "defaultValue") Object defaultValue) {

        // Non-string defaults become an empty string; for example, a numeric defaultValue 5 is
        // registered as empty.
        String realDefaultValue = "";
        if (defaultValue instanceof String) {
            realDefaultValue = (String) defaultValue;
        }

        ModuleManager.INSTANCE.getService(IABTestService.class).registerExperiment(key, desc, owner, realDefaultValue);

        return BridgeResultFactory.success(new JSONObject());
    }

    @JsBridgeMethod(value = BridgeConstants.AppMethods.GET_EXPERIMENT_VALUE, sync = "SYNC")
    public JsBridgeResult getExperimentValue(@JsBridgeParam(value = "key") String key,
                                  @JsBridgeParam(value = "exposure") String exposure) {

        // If the service returns null, org.json's put removes the key, so the page receives an
        // empty object with a success result.
        String result = ModuleManager.INSTANCE.getService(IABTestService.class).getExperimentValue(key);

        JSONObject resultJson = new JSONObject();

        try {
            resultJson.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResultFactory.success(resultJson);
    }

    /**
     * Writes the shared parameter set into jsonObject in two stages. The first block (OS, locale,
     * model, channel) swallows any exception, so a failure there only drops that block's remaining
     * keys. The later puts throw JSONException to the caller. The channel needs the request's
     * activity, while the screen fields use context.
     */
    protected void fillCommonParams(JsBridgeContext request, JSONObject jsonObject, boolean safeMode, Context context) throws JSONException {
        try {
            String osVersion = Build.VERSION.RELEASE;
            // Release strings longer than 10 characters are cut to their first 10; shorter ones,
            // such as "13", pass unchanged.
            if (osVersion != null && osVersion.length() > 10) {
                osVersion = osVersion.substring(0, 10);
            }
            jsonObject.put("os_version",osVersion);
            // Language and country are joined by a hyphen, for example "en-US".
            jsonObject.put("sdk_language", Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry());
            jsonObject.put("app_region", Locale.getDefault().getCountry()); //CN
            jsonObject.put("device_type", Build.MODEL);

            if(request != null && request.getActivity() != null){
                    // Channel lookup order: first the link channel for the activity. If that is
                    // empty, use "bsdk" when no SDK config exists; otherwise use channel_data,
                    // falling back to channel when channel_data is null.
                    String channel = AppLogContext.getInstance().getPangoLinkChannel(request.getActivity());
                    if (TextUtils.isEmpty(channel)) {
                        channel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() == null
                                ? "bsdk"
                                : ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel_data == null
                                ? ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel
                                : ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel_data;
                    }

                    jsonObject.put("channel", channel);
            }
        }catch(Exception e){
        }

        jsonObject.put("platform", "0");
        jsonObject.put("install_id", DeviceRegisterManager.getInstallId());
        // Current time in milliseconds as a string, so two requests in the same millisecond share
        // an id.
        jsonObject.put("req_id", String.valueOf(System.currentTimeMillis()));
        jsonObject.put("open_id", GameSdkConfig.getUniqueId());
        jsonObject.put("openudid", GameSdkConfig.getUniqueId());
        jsonObject.put("version_name", AppVersionUtils.getVersionName(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()));
        jsonObject.put("language", Locale.getDefault().getLanguage());

        jsonObject.put("device_id", DeviceRegisterManager.getDeviceId());
        jsonObject.put("iid", DeviceRegisterManager.getInstallId());
        jsonObject.put("device_platform", "android");
        jsonObject.put("access_token", GameSdkConfig.getAccessToken());

        if (FlavorUtilKt.isI18nFlavor()) {
            jsonObject.put("gsdk_version", "2.11.0-dev11");
        } else {
            jsonObject.put("gsdk_version", "2.11.0-dev11");
        }

        // channel_op and aid are written only when the SDK config is present.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            jsonObject.put("channel_op", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
            jsonObject.put("aid", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId);
        }

        // user id and type of the B-side user, when available
        BsdkUserInfoContext uInfo = BridgeService.INSTANCE.getBsdkUserInfo();
        // Without user info, both keys are absent rather than empty.
        if (uInfo != null) {
            jsonObject.put("userid_b",uInfo.getUserId());
            jsonObject.put("user_type",uInfo.getUserType());
        }
        //刘海屏适配的安全距离字段
        jsonObject.put("status_bar_height", (int)ScreenUtils.getStatusBarHeight(context));
        jsonObject.put("is_concave_screen",ScreenUtils.isNotchScreen(context));
    }

    /**
     * Returns false when there is no context, when params is not valid JSON, or when onEvent
     * throws. An empty params string returns true without sending anything, so {"event":"x"} alone
     * yields code 1 but logs no event.
     */
    private boolean reportEvent(Context context, JSONObject jsonObject) {
        if (context != null) {
            String event = jsonObject.optString("event");
            String paramJson = jsonObject.optString("params");

            if(!TextUtils.isEmpty(paramJson)) {
                try {
                    AppLogHelper.onEvent(event, new JSONObject(paramJson));
                } catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
            }

            return true;
        }

        return false;
    }
}
