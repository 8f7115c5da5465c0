/*
 * Sends secure-service events. Login environment reports go through the main internal service's
 * sendLog, and emulator messages go to a logger whose debug flag comes from the SDK config.
 */
package sdk.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import sdk.base.SdkLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * 安全服务日志
 */
object SecureLogger {

    /**
     * Resolved when the object first initializes, so the main internal service must be registered
     * by then or the !! throws.
     */
    private val logger =
        SdkLogger("gsdk_secure_service", ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.mIsDebug)

    private const val LOGIN_EVENT_NAME = "login_gpsdk_res"

    /**
     * 上报登录环境
     */
    fun sendLoginEnvironment(environment: Int) {
        val json = JSONObject()

        try {
            json.put("environment",environment)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(
            LOGIN_EVENT_NAME, json
        )
    }

    private const val EMULATOR_TAG = "game_secure_emulator"
    /**
     * 记录模拟器相关信息
     */
    @JvmStatic
    fun logEmulatorMessage(msg: String) {
        logger.log(EMULATOR_TAG, msg)
    }

}
