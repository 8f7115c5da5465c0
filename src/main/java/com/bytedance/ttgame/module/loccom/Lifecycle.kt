/*
 * Keeps the module context in a shared static field when the module initializes; nothing else
 * happens here.
 */
package com.bytedance.ttgame.module.loccom

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import sdk.base.ModuleContext

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: ModuleContext? = null
    }

    override fun onInit(subModuleContext: ModuleContext) {
        moduleContext = subModuleContext
    }
}
