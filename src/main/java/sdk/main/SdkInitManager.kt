package sdk.main

import android.os.Build
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.google.gson.JsonObject
import sdk.base.ApiResponse
import sdk.base.ResponseCallback
import sdk.wrapper.common_business.applog_global.AppLogManager
import sdk.wrapper.common_business.device_register_global.DeviceRegisterManager

/**
 * The SDK server's init call: its answer registers the device (device and install id) and is the init result.
 */
object SdkInitManager {

    /** Code reported when the init call got no answer (network error). */
    const val CODE_NETWORK_ERROR = -901000

    /**
     * Sends the init request; on an answer with code 0 keeps the ids and calls onSuccess(InitResponse{deviceId}),
     * else onFailed(InitResponse{code, message}). The callback runs on the main thread.
     */
    fun requestInit(sdkConfig: SdkConfig, callback: ICallback<InitResponse>, isRetry: Boolean) {
        val context = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
        val fields = HashMap<String, String>()
        fields["aid"] = sdkConfig.appId ?: ""
        fields["package"] = context.packageName
        fields["channel"] = AppLogHelper.getChannel(context, sdkConfig)
        fields["app_version"] = AppLogManager.getAppVersion(context)
        fields["os"] = "android"
        fields["os_version"] = Build.VERSION.RELEASE ?: ""
        fields["device_model"] = Build.MODEL ?: ""
        fields["openudid"] = DeviceRegisterManager.getOpenUdid(context)
        fields["sdk_version"] = BuildConfig.VERSION_NAME
        fields["is_retry"] = if (isRetry) "1" else "0"
        ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(SdkInitApi::class.java)
            .init(false, fields)
            .enqueue(object : ResponseCallback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: ApiResponse<JsonObject>) {
                    val body = response.body()
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailed(InitResponse(null, response.code(), "init failed: HTTP " + response.code()))
                        return
                    }
                    val code = body.text("code")?.toIntOrNull() ?: -1
                    val message = body.text("message")
                    val data = body.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
                    val deviceId = data?.text("device_id")
                    if (code == 0 && !deviceId.isNullOrEmpty()) {
                        DeviceRegisterManager.onDeviceRegistered(deviceId, data?.text("install_id"))
                        callback.onSuccess(InitResponse(deviceId, code, message))
                    } else {
                        callback.onFailed(InitResponse(null, code, message))
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    callback.onFailed(InitResponse(null, CODE_NETWORK_ERROR, t.message))
                }
            })
    }

    private fun JsonObject.text(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
