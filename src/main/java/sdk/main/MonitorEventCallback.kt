package sdk.main

import org.json.JSONObject
import sdk.base.MonitorConfig
import sdk.wrapper.baselib.utility.LogUtil

/** Sees each event the APM agent reports; logs it. */
class MonitorEventCallback : MonitorConfig.EventCallback {
    override fun onEvent(type: String?, data: JSONObject?) {
        LogUtil.log(MonitorManager.TAG, "event type=$type, data=$data")
    }
}
