package com.bytedance.ttgame.framework.module.spi

import sdk.base.SubModule

/**
 * Registry of module services: each implementation shipped in the tree is registered under every service
 * interface it implements and created once, on first request. Optional modules that do not ship answer null.
 */
object ModuleManager {

    private val implementations: List<Class<*>> = listOf(
        com.bytedance.ttgame.main.internal.MainInternalService::class.java,
        com.bytedance.ttgame.framework.module.network.RetrofitService::class.java,
        com.bytedance.ttgame.module.monitor.MonitorService::class.java,
        com.bytedance.ttgame.module.abtest.impl.ABTestService::class.java,
        com.bytedance.ttgame.module.cdkey.CDKeyService::class.java,
        com.bytedance.ttgame.module.cloud.CloudService::class.java,
        com.bytedance.ttgame.module.crash.impl.CrashService::class.java,
        com.bytedance.ttgame.module.database.DatabaseService::class.java,
        com.bytedance.ttgame.module.fileupload.impl.FileUploadService::class.java,
        com.bytedance.ttgame.module.gameinfo.GameInfoService::class.java,
        com.bytedance.ttgame.module.godzilla.impl.GodzillaService::class.java,
        com.bytedance.ttgame.module.netdiagnose.NetDiagnoseService::class.java,
        com.bytedance.ttgame.module.notice.NoticeService::class.java,
        com.bytedance.ttgame.module.privacy.PrivacyService::class.java,
        com.bytedance.ttgame.module.redpacket.RedPacketService::class.java,
        com.bytedance.ttgame.module.secure.impl.SecureService::class.java,
        com.bytedance.ttgame.module.webview.WebViewService::class.java,
    )

    // the sign-in/billing module does not ship with the SDK; its stand-in is found by name
    private const val ACCOUNT_SERVICE = "com.bytedance.ttgame.module.account.AccountService"

    private val services = HashMap<Class<*>, Class<*>>()
    private val instances = HashMap<Class<*>, Any>()
    private var loaded = false

    @Synchronized
    fun loadModules() {
        if (loaded) return
        loaded = true
        implementations.forEach { register(it, it) }
        try {
            val account = Class.forName(ACCOUNT_SERVICE, false, ModuleManager::class.java.classLoader)
            register(account, account)
        } catch (e: ClassNotFoundException) {
            // no account module
        }
    }

    private fun register(type: Class<*>, impl: Class<*>) {
        for (api in type.interfaces) {
            if (api != IModuleApi::class.java && !services.containsKey(api)) {
                services[api] = impl
            }
            register(api, impl)
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getService(clazz: Class<T>): T? {
        loadModules()
        val impl = services[clazz] ?: return null
        return instances.getOrPut(impl) { impl.getDeclaredConstructor().newInstance() } as T
    }

    fun getAllSubModules(): List<SubModule> = emptyList()

    fun getSubModuleByName(name: String): SubModule? = null
}
