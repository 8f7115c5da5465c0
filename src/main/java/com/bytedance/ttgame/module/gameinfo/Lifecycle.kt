/*
 * On release, stores the given ModuleContext in the companion's shared moduleContext field. It
 * then casts the registered IGameInfoService to GameInfoService, which throws for any other
 * implementation, and clears its request callbacks.
 */
package com.bytedance.ttgame.module.gameinfo

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService

import sdk.base.ModuleContext

import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {
    override fun onRelease(subModuleContext: ModuleContext) {
        Lifecycle.moduleContext = subModuleContext;
        (ModuleManager.getService(IGameInfoService::class.java) as GameInfoService).onRelease()
    }
    companion object {
        @JvmField
        var moduleContext: ModuleContext? = null
    }

}
