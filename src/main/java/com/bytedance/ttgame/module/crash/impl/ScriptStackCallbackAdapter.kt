package com.bytedance.ttgame.module.crash.impl

import com.bytedance.ttgame.module.crash.api.ICrashService
import sdk.base.ScriptStackCallback

class ScriptStackCallbackAdapter(private val callback: ICrashService.IScriptCallback) : ScriptStackCallback {
    override fun getScriptStack(): String? {
        return callback.getScriptStack()
    }
}
