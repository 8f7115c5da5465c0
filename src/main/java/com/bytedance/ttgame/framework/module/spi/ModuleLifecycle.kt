package com.bytedance.ttgame.framework.module.spi

import sdk.base.ModuleContext

/**
 * A module's start/stop hooks, called by sdk.main.ModuleInitializer.
 */
interface ModuleLifecycle {
    fun onInit(subModuleContext: ModuleContext) {}

    fun onRelease(subModuleContext: ModuleContext) {}
}
