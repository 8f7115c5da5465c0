/*
 * Stores the module context in a shared static field when the module initializes, then initializes
 * the crash monitoring service with the host's application context.
 */
package com.bytedance.ttgame.module.godzilla

import android.app.Application
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import com.bytedance.ttgame.module.godzilla.impl.GodzillaService
import sdk.base.ModuleContext

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: ModuleContext? = null
    }

    override fun onInit(subModuleContext: ModuleContext) {
        // The context is saved before init runs. The cast below throws if the registered
        // IGodzillaService is another class or if hostCtx is not an Application.
        moduleContext = subModuleContext
        //godzil初始化
        (ModuleManager.getService(IGodzillaService::class.java) as GodzillaService).init(subModuleContext.hostCtx as Application)
    }
}
