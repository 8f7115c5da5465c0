/*
 * Starts the APM agent once and forwards app metrics to ApmMonitor and ApmDurationMonitor. start
 * reads the stored monitor settings to choose between two host sets and keeps that choice current
 * through a settings listener. It then builds a MonitorConfig from device, version, header and
 * region URLs. Every report function except reportCustomEvent and reportEvent first writes a
 * one-line description through LogUtil, then passes its arguments unchanged to the monitor call.
 */
package sdk.main

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import sdk.base.ApmAgent
import sdk.base.ApmDurationMonitor
import sdk.base.ApmMonitor
import sdk.base.AppVersionUtils
import sdk.base.MonitorConfig
import sdk.base.MonitorSettings
import sdk.wrapper.baselib.utility.LogUtil
import sdk.wrapper.common_business.applog_global.AppLogManager
import org.json.JSONException
import org.json.JSONObject

object MonitorManager {

    const val TAG = "MonitorManager"
    /**
     * Settings key whose boolean selects the first host in each pair. A missing key defaults to
     * true.
     */
    private const val DOMAIN_SWITCH_KEY = "monitor_domain_switch"

    private var initialized = false
    /**
     * Read by the URL getters on every access. A settings update changes what later getter calls
     * return, but URLs already given to the builder in startMonitor are not rebuilt.
     */
    private var gpmDomain = true
    private lateinit var sdkConfig: SdkConfig


    /**
     * Each URL is a computed getter, not a stored value. It depends on gpmDomain, and the overseas
     * ones also depend on the region check.
     */
    private val settingsUrl: String
        get() = if (gpmDomain) "https://gpm-mon.cn.example/monitor/appmonitor/v2/settings"
        else "https://mon.cn.example/monitor/appmonitor/v2/settings"

    private val collectUrl: String
        get() = if (gpmDomain) "https://gpm-mon.cn.example/monitor/collect/"
        else "https://mon.cn.example/monitor/collect/"

    private val usHost: String
        get() = if (gpmDomain) "https://gpm-mon-va.overseas.example" else "https://mon.intl.example"

    private val sgHost: String
        get() = if (gpmDomain) "https://gpm-mon-sg.overseas.example" else "https://mon.overseas.example"

    /**
     * The US host is used only when I18nUtils.isAmerica() is true; every other region falls back
     * to the SG host. Only this overseas set has an exception URL.
     */
    private val usSettingsUrl: String
        get() = if (I18nUtils.isAmerica()) "${usHost}/monitor/appmonitor/v2/settings"
        else "${sgHost}/monitor/appmonitor/v2/settings"

    private val usCollectUrl: String
        get() = if (I18nUtils.isAmerica()) "${usHost}/monitor/collect/"
        else "${sgHost}/monitor/collect/"

    private val usExceptionUrl: String
        get() = if (I18nUtils.isAmerica()) "${usHost}/monitor/collect/c/exception"
        else "${sgHost}/monitor/collect/c/exception"

    /**
     * initialized is set only at the very end, so a call that fails partway leaves a later start
     * free to run again. sdkConfig is lateinit and assigned only here, so startMonitor depends on
     * this assignment coming first.
     */
    fun start(context: Context, usUrls: Boolean, sdkConfig: SdkConfig) {
        if (initialized) {
            return
        }

        this.sdkConfig = sdkConfig
        val extJson = JSONObject()
        // If a put throws, the keys after it are skipped, and start goes on with a partial header.
        try {
            extJson.put("git_sha", "6995be5d7b")
            extJson.put("git_branch", "HEAD")
            extJson.put("sdkVersion", "2.11.0-dev11")
            extJson.put("gm_patch_version", GameSdkConfig.getGMPatchVersion())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val settings = MonitorSettings.getInstance(context).load()
        // The cached config sets the initial host choice, so the first URLs follow the stored
        // settings. The listener then overwrites gpmDomain whenever the settings are updated.
        gpmDomain = settings.getConfig().optBoolean(DOMAIN_SWITCH_KEY, true)
        settings.addOnUpdateListener { newSettings: JSONObject? ->
            gpmDomain = newSettings!!.optBoolean(DOMAIN_SWITCH_KEY, true)
        }

        // The agent is given the context before start receives the built config.
        ApmAgent.getInstance().init(context)
        // An updateVersionCode of 0 means unset. For example, 0 falls back to the installed app's
        // version code, while 1203 is passed through as "1203".
        startMonitor(
            context,
            if (sdkConfig.updateVersionCode == 0) AppVersionUtils.getVersionCode(context) else sdkConfig.updateVersionCode,
            extJson,
            usUrls
        )
        initialized = true
    }

    private fun startMonitor(
        context: Context,

        versionCode: Int,
        extJson: JSONObject,
        usUrls: Boolean
    ) {
        val builder = MonitorConfig.builder()
        builder
            .aid(AppLogManager.getAid())
            .dynamicParams(MonitorParamsProvider())
            .deviceId(AppLogManager.getDeviceId())
            .appVersion(AppLogManager.getAppVersion(context))
            .updateVersionCode(versionCode.toString())
            .enableNetMonitor(true)
            .enableTrafficMonitor(true)
            .delayTime(2500L)
            .enableLogRecovery(true)
            .enableWebViewMonitor(true)
            .header(extJson)
            .eventCallback(MonitorEventCallback())

        // With usUrls, the settings, collect and exception URLs all come from the same region
        // host. For example, isAmerica false and gpmDomain true gives the SG host of the first
        // set. Otherwise only settings and collect URLs are set, from the domestic pair, and no
        // exception URL is set here.
        if (usUrls) {
            builder.configUrls(listOf(usSettingsUrl))
            builder.defaultReportUrls(listOf(usCollectUrl))
            builder
                .exceptionUrls(listOf(usExceptionUrl))
        } else {
            builder.configUrls(listOf(settingsUrl))
            builder.defaultReportUrls(listOf(collectUrl))
        }

        // Reads the sdkConfig assigned in start before this call.
        builder.channel(sdkConfig.channel)

        ApmAgent.getInstance().start(builder.build())
    }


    fun reportCustomEvent(eventName: String?, event: JSONObject) {
        ApmMonitor.monitorCommonLog(eventName, event)
    }

    /**
     * The SLA record is logged locally first, then sent. extJson is non-null here, unlike in
     * reportApiError.
     */
    fun reportSla(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject
    ) {
        logSla("monitorSLA", sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        ApmMonitor.monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun reportApiError(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject?
    ) {
        logSla(
            "monitorApiError",
            sendDuration,
            sendTime,
            sendUrl,
            sendIp,
            traceCode,
            status,
            extJson
        )
        ApmMonitor.monitorApiError(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * The timer is logged with name in the type slot, subName in the key slot and the cost in the
     * value slot. status is fixed at 0.
     */
    fun reportTimer(name: String?, subName: String?, costInMs: Float) {
        logEvent(
            "monitorDirectOnTimer",
            name,
            subName,
            null,
            costInMs,
            null,
            0,
            null,
            null
        )
        ApmMonitor.monitorDirectOnTimer(name, subName, costInMs)
    }

    /**
     * The event name goes in the type slot; the unused slots are filled with nulls and zeros.
     */
    fun reportLog(event: String?, params: JSONObject?) {
        logEvent("monitorCommonLog", event, null, null, 0.0f, null, 0, null, params)
        ApmMonitor.monitorCommonLog(event, params)
    }

    fun reportStatusRate(
        serviceName: String?,
        status: Int,
        logMap: JSONObject?
    ) {
        logEvent("monitorStatusRate", null, serviceName, null, 0.0f, null, status, null, logMap)
        ApmMonitor.monitorStatusRate(serviceName, status, logMap)
    }

    fun reportDuration(
        serviceName: String?,
        durationMap: JSONObject?,
        logMap: JSONObject?
    ) {
        logEvent("monitorDuration", null, serviceName, null, 0.0f, null, 0, durationMap, logMap)
        ApmDurationMonitor.monitorDuration(serviceName, durationMap, logMap)
    }

    fun reportStatusAndDuration(
        serviceName: String?,
        status: Int,
        durationMap: JSONObject,
        logMap: JSONObject
    ) {
        logEvent(
            "monitorStatusAndDuration",
            null,
            serviceName,
            null,
            0.0f,
            null,
            status,
            durationMap,
            logMap
        )
        ApmDurationMonitor.monitorStatusAndDuration(serviceName, status, durationMap, logMap)
    }

    /**
     * Sent without a local log line, unlike the other report functions except reportCustomEvent.
     */
    fun reportEvent(
        serviceName: String?,
        metric: JSONObject?,
        category: JSONObject?,
        logMap: JSONObject?
    ) {
        ApmMonitor.monitorEvent(serviceName, metric, category, logMap)
    }


    /**
     * Writes one comma-separated line with fixed labels. Null arguments appear as "null".
     */
    private fun logSla(
        method: String,
        sendDuration: Long?,
        sendTime: Long?,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int?,
        extJson: JSONObject?
    ) {
        LogUtil.log(
            "MonitorManager",
            ("method=" + method
                    + ",sendDuratio=" + sendDuration
                    + ",sendTime=" + sendTime
                    + ",sendUrl=" + sendUrl
                    + ",sendIp=" + sendIp
                    + ",traceCode=" + traceCode
                    + ",status=" + status
                    + ",extJson=" + extJson)
        )
    }

    /**
     * Shared formatter for the non-SLA reports. Callers fill unused slots with null, 0 or 0.0f,
     * and these print as they are; for example reportLog shows status=0 and value=0.0.
     */
    private fun logEvent(
        method: String?,
        type: String?,
        key: String?,
        value0: String?,
        value: Float?,
        traceCode: String?,
        status: Int?,
        duration: JSONObject?,
        logJson: JSONObject?
    ) {
        LogUtil.log(
            "MonitorManager",
            ("method=" + method
                    + ",type=" + type
                    + ",key=" + key
                    + ",value0=" + value0
                    + ",value=" + value
                    + ",traceCode=" + traceCode
                    + ",status=" + status
                    + ",duration=" + duration
                    + ",logJson=" + logJson)
        )
    }
}
