package com.bytedance.ttgame.sdk.module.core.internal.monitor

import org.json.JSONObject
import sdk.base.ApmMonitor

/**
 * The SDK's own monitor reports (request SLA and errors, events, common logs), handed to the APM.
 */
object SdkMonitorManager {

    fun monitorCommonLog(logType: String, log: JSONObject) {
        ApmMonitor.monitorCommonLog(logType, log)
    }

    fun getLogTypeSwitch(logType: String): Boolean {
        return ApmMonitor.getLogTypeSwitch(logType)
    }

    fun monitorApiError(start: Long, end: Long, url: String?, ip: String?, traceCode: String?, status: Int, extra: JSONObject) {
        ApmMonitor.monitorApiError(end - start, start, url, ip, traceCode, status, extra)
    }

    fun monitorSLA(start: Long, end: Long, url: String?, ip: String?, traceCode: String?, status: Int, extra: JSONObject) {
        ApmMonitor.monitorSLA(end - start, start, url, ip, traceCode, status, extra)
    }

    /** status: what happened (category), duration: the measured values (metric). */
    fun monitorEvent(event: String, status: JSONObject?, duration: JSONObject?, extra: JSONObject?) {
        ApmMonitor.monitorEvent(event, duration, status, extra)
    }
}
