/*
 * Serves device-level bridge calls from web pages: copying text to the clipboard and reporting GPU
 * details. setClipboardDataBridge answers synchronously with a code, while getGpuInfo returns
 * nothing and delivers its result through request.callback.
 */
package sdk.main;

import android.app.Activity;

import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

import sdk.base.JsContextParam;
import sdk.base.JsBridgeMethod;
import sdk.base.JsBridgeParam;
import sdk.base.JsBridgeResult;
import sdk.base.JsBridgeContext;
import sdk.wrapper.baselib.utility.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeviceBridge extends BaseBridgeModule {

    private static final String TAG = DeviceBridge.class.getSimpleName();

    protected DeviceBridge(@NotNull BridgeSafety safety) {
        super(safety);
    }

    public DeviceBridge() {
        this(WebViewSafety.INSTANCE);
    }

    /**
     * setClipboardData: copies the given content to the clipboard.
     */
    @JsBridgeMethod(value = BridgeConstants.DeviceMethods.SET_CLIPBOARD_DATA, sync = "SYNC")
    @NotNull
    public JsBridgeResult setClipboardDataBridge(@JsContextParam JsBridgeContext request,
                                      @JsBridgeParam(value = "content") String content, @JsBridgeParam(value = BridgeConstants.ALL_PARAMS) JSONObject jsonObject) {

        // The content is logged before the safety check, so calls from rejected pages are logged
        // too.
        WebViewService.logUtil.debug("setClipboardDataBridge", "content: " + content);

        // Rejected pages get a no-privilege result, and nothing is copied.
        if (!safety.isSafeUrl(request)) {
            return BridgeResultFactory.noPrivilege("noPrivilege");
        }

        JSONObject result = new JSONObject();
        int code = 0;
        try {
            Activity activity = request.getActivity();
            if (activity != null) {
                // code becomes 1 only when an activity exists and content is non-empty; otherwise
                // the page still gets a success result, with code 0.
                if (!StringUtils.isEmpty(content)) {
                    ClipboardUtils.INSTANCE.setText(activity, "", content);
                    code = 1;
                }
            }
        } catch (RuntimeException e) {

        }

        try {
            result.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsBridgeResult.Companion.createSuccess(result, "success");

    }

    @JsBridgeMethod(value = BridgeConstants.DeviceMethods.GET_GPU_INFO)
    @NotNull
    public void getGpuInfo(@JsContextParam JsBridgeContext request) {

        WebViewService.logUtil.debug("getGPUInfo", "getGPUInfo");

        // Checks the shared WebViewSafety instance, not the safety passed to the constructor, so a
        // subclass's policy does not apply to this method.
        if (!WebViewSafety.INSTANCE.isSafeUrl(request)) {
            request.callback(JsBridgeResult.Companion.createNoPrivilege());
            return;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("deviceVendor", GpuInfoUtils.getVendor());
            result.put("deviceModel", GpuInfoUtils.getDeviceModel());
            result.put("supportVersion", GpuInfoUtils.getSupportVersion());
            result.put("maxTextureSize", GpuInfoUtils.getMaxTextureSize());
            result.put("glslVersion", GpuInfoUtils.getGlslVersion());
            // The success callback is sent only after every field is written; a failing put sends
            // an error instead, carrying the fields gathered so far.
            request.callback(JsBridgeResult.Companion.createSuccess(result, "success"));

        } catch (JSONException e) {
            request.callback(JsBridgeResult.Companion.createError("JSONException", result));
            Timber.e("getGPUInfo", e.getLocalizedMessage());
        }
    }
}
