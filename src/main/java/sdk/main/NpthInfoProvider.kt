/*
 * Supplies crash-reporting common parameters: user id, device id, request parameters and session
 * id. Each is read fresh from SDK services on every property access. The block list and metric
 * counts are always null.
 */
package sdk.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import sdk.base.NpthCommonParams
import sdk.wrapper.common_business.device_register_global.CommonParamsUtil
import sdk.wrapper.common_business.device_register_global.DeviceRegisterManager
import timber.log.Timber
import java.util.HashMap

class NpthInfoProvider : NpthCommonParams {

    override val blockList: List<String>? = null

    override val metricCounts: Map<String, Int>? = null

    /**
     * The unique id is held as a string and parsed on each read. A non-numeric value is logged and
     * reported as 0. For example, "12345" gives 12345L and "abc" gives 0.
     */
    override val uid: Long
        get() {
            try {
                return GameSdkConfig.getUniqueId().toLong()
            } catch (e: NumberFormatException) {
                Timber.e("npth get uid error: " + e.message)
            }
            return 0
        }

    override val deviceId: String
        get() {
            return DeviceRegisterManager.getDeviceId()
        }

    override val commonParams: Map<String, Any>
        get() {
            // fillCommonParams writes into a fresh map, which is then copied into a second
            // HashMap. Each caller therefore gets a new map on every access.
            val params = HashMap<String, Any>()
            CommonParamsUtil.fillCommonParams(params, true)
            return HashMap<String, Any>(params)
        }

    /**
     * Throws if ModuleManager returns no IMainInternalService, because of the non-null assertion.
     */
    override val sessionId: String
        get() = ModuleManager.getService(IMainInternalService::class.java)!!.applogSession
}
