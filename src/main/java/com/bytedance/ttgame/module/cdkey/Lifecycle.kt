/*
 * Keeps the ModuleContext given to onInit in a static field for module-wide access; it stays null
 * until onInit runs.
 */
package com.bytedance.ttgame.module.cdkey

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle

import sdk.base.ModuleContext

import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: ModuleContext? = null
    }

    override fun onInit(subModuleContext: ModuleContext) {
        moduleContext = subModuleContext
    }
}
