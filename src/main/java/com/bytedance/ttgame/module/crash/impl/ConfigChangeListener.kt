package com.bytedance.ttgame.module.crash.impl

import com.bytedance.news.common.settings.api.SettingsData
import sdk.base.SettingsUpdateListener

/** Keeps CrashService's domain switch in step with the settings. */
object ConfigChangeListener : SettingsUpdateListener {
    override fun onSettingsUpdate(data: SettingsData?) {
        val settings = data?.appSettings ?: return
        CrashService.mUseGPMDomain = settings.optBoolean("monitor_domain_switch", true)
    }
}
