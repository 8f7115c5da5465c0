/*
 * Module start hook: onInit keeps the sub-module context in a static field for other code, then
 * initializes the AB test service with its Android context.
 */
package com.bytedance.ttgame.module.abtest

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.abtest.impl.ABTestService
import sdk.base.ModuleContext

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: ModuleContext? = null
    }

    override fun onInit(subModuleContext: ModuleContext) {
        moduleContext = subModuleContext

        // The cast throws if the registered service is not an ABTestService.
        val abService = ModuleManager.getService(IABTestService::class.java) as ABTestService
        abService.init(subModuleContext.context)
    }
}
