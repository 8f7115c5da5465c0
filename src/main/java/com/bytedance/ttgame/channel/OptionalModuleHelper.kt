/*
 * Sends a version log event for a fixed base component name and then for every sub-module the
 * module manager lists, without blocking the caller. uploadOptionalModuleData creates a one-off
 * single-thread executor, queues one task that sends all the entries in that order, and shuts the
 * executor down so its thread ends after the task; the config argument is not read.
 */
package com.bytedance.ttgame.channel

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import sdk.base.AppVersionUtils
import org.json.JSONObject
import sdk.main.LaunchConfigLoader
import java.util.concurrent.Executors

class OptionalModuleHelper(private val ctx: Context) {
    companion object {
        const val TAG = "gsdk_optional_module"

        const val UPLOAD_EVENT = "gsdk_version_upload"
    }


    fun uploadOptionalModuleData(config: LaunchConfigLoader.LaunchConfig) {
        Executors.newSingleThreadExecutor().apply {
            execute {
                uploadModuleData("gsdk")
                ModuleManager.getAllSubModules().forEach {
                    uploadModuleData(it.name())
                }
            }
            shutdown()
        }
    }

    private fun uploadModuleData(module: String) {
        // Each record pairs the host app's version name with the component name and a fixed
        // component version string.
        val dataMap = mapOf(
            "platform" to "android",
            "game_version" to AppVersionUtils.getVersionName(ctx),
            "component_name" to module,
            "component_version" to "2.11.0-dev11"
        )
        val dataJson = JSONObject(dataMap)
        ModuleManager.getService(IMainInternalService::class.java)?.sendLog(UPLOAD_EVENT, dataJson)
    }
}
