/*
 * Keeps the context passed to onInit in a static companion field, which stays null until the
 * framework calls onInit.
 */
package com.bytedance.ttgame.module.notice

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle

import sdk.base.ModuleContext

import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: ModuleContext) {
        moduleContext = subModuleContext
    }

    companion object {
        @JvmField
        var moduleContext: ModuleContext? = null
    }

}
