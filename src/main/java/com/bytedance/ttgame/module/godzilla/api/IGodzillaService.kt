package com.bytedance.ttgame.module.godzilla.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

interface IGodzillaService : IModuleApi {
    /** Starts the crash guard: registers its exception handler, starts its plugins and fetches its settings. */
    fun start()
}
