/*
 * On init, stores the module context in a static companion field and passes its Android context to
 * the registered red packet service. That service must be a RedPacketService, or the cast fails.
 */
package com.bytedance.ttgame.module.redpacket

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService

import sdk.base.ModuleContext

import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: ModuleContext) {
        moduleContext = subModuleContext
        (ModuleManager.getService(IRedPacketService::class.java) as RedPacketService).init(
            subModuleContext.context
        )
    }

    companion object {
        @JvmField
        var moduleContext: ModuleContext? = null
    }
}
