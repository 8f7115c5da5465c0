/*
 * Stores the module context received at start-up in a shared static field, then initialises the
 * crash service with that context's Android context.
 */
package com.bytedance.ttgame.module.crash

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.impl.CrashService

import sdk.base.ModuleContext

class Lifecycle: ModuleLifecycle {
    companion object {
        @JvmField var moduleContext: ModuleContext? = null
    }

    override fun onInit(subModuleContext: ModuleContext) {
        // The field is set first. The registered ICrashService is then cast to CrashService, so
        // any other registered implementation makes this throw ClassCastException.
        moduleContext = subModuleContext
        (ModuleManager.getService(ICrashService::class.java) as CrashService).init(subModuleContext.context)
    }
}
