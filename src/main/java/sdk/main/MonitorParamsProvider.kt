package sdk.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import sdk.base.MonitorConfig
import sdk.wrapper.common_business.applog_global.AppLogManager

/** The params the APM agent asks for at report time: device id, user id and AppLog session. */
class MonitorParamsProvider : MonitorConfig.DynamicParams {
    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["device_id"] = AppLogManager.getDeviceId() ?: ""
        params["user_id"] = GameSdkConfig.getUniqueId() ?: ""
        params["session_id"] = ModuleManager.getService(IMainInternalService::class.java)?.applogSession ?: ""
        return params
    }
}
