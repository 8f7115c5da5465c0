/*
 * Mirrors each debug or warning log line to Timber and, as a JSON record of tag, level and
 * message, to two monitoring channels under one log type. Crash portraits go out separately as a
 * log event carrying the login id and the portrait text. Errors while building or sending a record
 * are caught and dropped.
 */
package sdk.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import org.json.JSONObject
import timber.log.Timber

object GodzillaMonitor {
    private const val LOG_TYPE = "godzilla_log_type"
    private const val HIT_PORTRAIT_LOG_TYPE = "godzilla_hit_crash_portrait_result"

    /**
     * A null log sends nothing; otherwise the same record goes to both the main service and
     * SdkMonitorManager.
     */
    private fun sendMonitorLog(log: JSONObject?) {
        log?.let {
            ModuleManager.getService(IMainInternalService::class.java)!!.monitorCommonLog(LOG_TYPE, log)
            SdkMonitorManager.monitorCommonLog(LOG_TYPE, log)
        }
    }

    fun reportCrashPortrait(portrait: CrashPortrait?) {
        // A null portrait sends nothing.
        portrait?.let {
            try {
                val log = JSONObject()
                log.put("login_id", GameSdkConfig.getLoginId())
                log.put("crash_msg", portrait.toString())
                ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(HIT_PORTRAIT_LOG_TYPE, log)
            } catch (e: Exception) {
            }
        }
    }

    fun logDebug(tag: String?, message: String?) {
        Timber.tag(tag).d(message)
        try {
            val monitorLog = JSONObject()
            // A null tag or message is stored as an empty string.
            monitorLog.put("tag", tag ?: "")
            monitorLog.put("level", "d")
            monitorLog.put("message", message ?: "")
            sendMonitorLog(monitorLog)
        } catch (e: Exception) {
        }
    }

    fun logWarning(tag: String?, message: String?) {
        Timber.tag(tag).w(message)
        try {
            val monitorLog = JSONObject()
            monitorLog.put("tag", tag ?: "")
            monitorLog.put("level", "w")
            monitorLog.put("message", message ?: "")
            sendMonitorLog(monitorLog)
        } catch (e: Exception) {
        }
    }
}
