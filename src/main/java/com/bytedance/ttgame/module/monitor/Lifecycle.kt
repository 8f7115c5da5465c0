/*
 * On init, stores the module context statically and starts the monitor manager with the context,
 * the i18n flavor flag and the SDK config. It then installs a request callback on the network
 * monitor.
 */
package com.bytedance.ttgame.module.monitor

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import sdk.base.ModuleContext
import sdk.base.NetworkMonitor
import sdk.main.MonitorManager
import sdk.main.RequestMonitorCallback

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: ModuleContext? = null
    }

    override fun onInit(subModuleContext: ModuleContext) {
        moduleContext = subModuleContext
        MonitorManager.start(subModuleContext.context, isI18nFlavor(), subModuleContext.sdkConfig)
        NetworkMonitor.setRequestCallback(RequestMonitorCallback(subModuleContext.context))
    }
}
