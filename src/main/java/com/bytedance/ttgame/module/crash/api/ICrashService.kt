package com.bytedance.ttgame.module.crash.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

interface ICrashService : IModuleApi {

    /** Gives the game's script (Lua/JS) stack to crash reports. */
    interface IScriptCallback {
        fun getScriptStack(): String?
    }

    fun addCustomParams(extraParams: Map<String, String>)

    fun addTags(tagMap: Map<String, String>)

    fun addSceneTag(sence: String)

    fun reportCrash(reason: String?, name: String?, stackTrace: String?)

    fun reportCrash(
        name: String?,
        reason: String?,
        stacktrace: String?,
        filters: Map<String, String?>?,
        customParams: Map<String, String?>?
    )

    fun setScriptStackCallback(callback: IScriptCallback)
}
