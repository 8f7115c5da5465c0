package com.bytedance.ttgame.module.monitor.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

interface IMonitorService : IModuleApi {
    /** Starts the launch trace (the game's config sets openLaunchTrace). */
    fun startTrace()
}
