/*
 * Sets up the Npth crash reporter and forwards crash reports, tags and extra data to it. init
 * first reads the domain switch from scoped settings into mUseGPMDomain, which the host helpers
 * read. It then hands Npth the three upload URLs and registers the shared extra-data provider, and
 * only after that calls Npth.init. Each URL is a value set through its setter if there is one,
 * otherwise a region and domain choice, so setters must run before init to take effect there.
 * Manual reports with filters are checked for content and then run on TaskExecutor instead of the
 * caller's thread.
 */
package com.bytedance.ttgame.module.crash.impl

import android.content.Context
import android.text.TextUtils

import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

import sdk.base.ConfigManager
import sdk.base.CrashType
import sdk.base.Npth
import sdk.base.SettingsManager
import sdk.base.TaskExecutor

import sdk.main.CrashExtraProvider
import sdk.main.NpthInfoProvider

import timber.log.Timber

class CrashService: ICrashService {

    companion object {

        const val SCENE_TAG_KEY = "scene"

        private const val SETTINGS_ID = "monitor_domain_switch"
        /**
         * Defaults to true and is overwritten in init from the settings key. While it is true,
         * each host helper picks its first host, otherwise its second.
         */
        @JvmField var mUseGPMDomain: Boolean = true

        private fun americaHost() : String {
            return if (mUseGPMDomain) "https://collector-a.example" else "https://collector-b.example"
        }

        private fun asiaHost() : String {
            return if (mUseGPMDomain) "https://collector-c.example" else "https://collector-d.example"
        }

        /** JAVA crash URL 上报地址 */
        private var API_JAVA_CRASH_UPLOAD_URL: String? = null

        fun getJavaCrashUploadUrl(): String {
            // A URL set through the setter wins. Otherwise the region picks the host helper.
            // Example: with no override, America and mUseGPMDomain true, this gives the first
            // America host followed by /monitor/collect/c/crash.
            return API_JAVA_CRASH_UPLOAD_URL ?: if (I18nUtils.isAmerica()) "${americaHost()}/monitor/collect/c/crash" else "${asiaHost()}/monitor/collect/c/crash"
        }

        @Suppress("UNUSED")
        fun setJavaCrashUploadUrl(url: String) {
            API_JAVA_CRASH_UPLOAD_URL = url
        }

        /** 启动crash URL 上报地址 */
        private var API_LAUNCH_CRASH_UPLOAD_URL: String? = null
        fun getLaunchCrashUploadUrl(): String {
            return API_LAUNCH_CRASH_UPLOAD_URL ?: if (I18nUtils.isAmerica()) "${americaHost()}/monitor/collect/c/exception" else "${asiaHost()}/monitor/collect/c/exception"
        }

        @Suppress("UNUSED")
        fun setLaunchCrashUploadUrl(url: String) {
            API_LAUNCH_CRASH_UPLOAD_URL = url
        }

        /** native crash日志上报地址 */
        private var API_NATIVE_CRASH_UPLOAD_URL: String? = null
        fun getNativeCrashUploadUrl(): String {
            return API_NATIVE_CRASH_UPLOAD_URL ?: if (I18nUtils.isAmerica()) "${americaHost()}/monitor/collect/c/native_bin_crash" else "${asiaHost()}/monitor/collect/c/native_bin_crash"
        }

        @Suppress("UNUSED")
        fun setNativeCrashUploadUrl(url: String) {
            API_NATIVE_CRASH_UPLOAD_URL = url
        }

        /** Upload addresses used by non-i18n builds */
        private fun fallbackCrashUrl() : String {
            return if (mUseGPMDomain) "https://collector-e.example/monitor/collect/c/crash" else "https://collector-f.example/monitor/collect/c/crash"
        }
        private fun fallbackExceptionUrl() : String {
            return if (mUseGPMDomain) "https://collector-e.example/monitor/collect/c/exception" else "https://collector-f.example/monitor/collect/c/exception"
        }
        private fun fallbackNativeCrashUrl() : String {
            return if (mUseGPMDomain) "https://collector-e.example/monitor/collect/c/native_bin_crash" else "https://collector-f.example/monitor/collect/c/native_bin_crash"
        }

    }

    /**
     * This one provider instance is attached to Npth for all crash types in init. addCustomParams
     * writes into its headers map, so entries added later land in that same object.
     */
    private val npthAttachUserData = CrashExtraProvider()

    override fun addCustomParams(extraParams: Map<String, String>) {
        npthAttachUserData.headers.putAll(extraParams)
    }

    override fun addTags(tagMap: Map<String, String>) {
        Npth.addTags(tagMap)
    }

    /**
     * Each call attaches a new SceneTagTask for all crash types.
     */
    override fun addSceneTag(sence: String) {
        Npth.addAttachUserData(SceneTagTask(sence), CrashType.ALL)
    }


    /**
     * Passes name before reason, in Npth.reportError's argument order and not in this method's
     * parameter order.
     */
    override fun reportCrash(reason: String?, name: String?, stackTrace: String?) {
        Npth.reportError(name, reason, stackTrace)
    }

    override fun reportCrash(
        name: String?,
        reason: String?,
        stacktrace: String?,
        filters: Map<String, String?>?,
        customParams: Map<String, String?>?
    ) {
        // TextUtils.isEmpty is true for null or empty text, so a report is dropped with a warning
        // only when stack trace, name and reason are all missing. Filters and custom params alone
        // don't make it sendable.
        if (TextUtils.isEmpty(stacktrace) && TextUtils.isEmpty(name) && TextUtils.isEmpty(reason)) {
            Timber.w("report content null")
            return
        }

        // Runs asynchronously, so this returns before the report is sent.
        TaskExecutor.getInstance().execute(ReportTask(name, reason, stacktrace, filters, customParams))
    }

    override fun setScriptStackCallback(callback: ICrashService.IScriptCallback) {
        Npth.setScriptStackCallback(ScriptStackCallbackAdapter(callback))
    }

    fun init(context: Context) {

        /** 注册GPM相关配置回调 */
        val settingSpi = SettingsManager.getInstance(context).scoped()
        // Read before the URLs are built below, because the host helpers read this flag. A missing
        // key counts as true.
        mUseGPMDomain = settingSpi.getSettingsJson().optBoolean(SETTINGS_ID, true)
        settingSpi.addUpdateListener(ConfigChangeListener)

        Npth.registerCrashCallback(NpthInitListener())

        val npthSetting: ConfigManager = Npth.getConfigManager()

        /** 匹配上报配置 */
        if (isI18nFlavor()) {
            // i18n builds use the region-based getters. Other builds use the setter value or a
            // single fallback host chosen only by mUseGPMDomain.
            npthSetting.setJavaCrashUrl(getJavaCrashUploadUrl())
            npthSetting.setLaunchCrashUrl(getLaunchCrashUploadUrl())
            npthSetting.setNativeCrashUrl(getNativeCrashUploadUrl())
        } else {
            npthSetting.setJavaCrashUrl(API_JAVA_CRASH_UPLOAD_URL ?: fallbackCrashUrl())
            npthSetting.setLaunchCrashUrl(API_LAUNCH_CRASH_UPLOAD_URL ?: fallbackExceptionUrl())
            npthSetting.setNativeCrashUrl(API_NATIVE_CRASH_UPLOAD_URL ?: fallbackNativeCrashUrl())
        }

        Npth.addAttachUserData(npthAttachUserData, CrashType.ALL)

        Npth.init(context, NpthInfoProvider(), true, false, true)

        // Non-i18n builds report with aid 2292 and i18n builds with 2293. The version string is
        // the same in both branches.
        var aid = 2292
        var ver = "2.11.0-dev11"
        if (isI18nFlavor()) {
            aid = 2293
            ver = "2.11.0-dev11"
        }
        Npth.setAppInfo(aid, ver)
    }
}
