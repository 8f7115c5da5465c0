/*
 * Maps fixed module names to their ModuleLifecycle objects and starts one module by name with a
 * ModuleInitContext. Every lifecycle object is built once, when the object is first used.
 */
package sdk.main

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.module.abtest.Lifecycle
import sdk.base.ModuleInitContext

object ModuleInitializer {

    private val lifecycles: Map<String, ModuleLifecycle> = mapOf(
        "abtest" to Lifecycle(),
        "cdkey" to com.bytedance.ttgame.module.cdkey.Lifecycle(),
        "crash" to com.bytedance.ttgame.module.crash.Lifecycle(),
        "fileupload" to com.bytedance.ttgame.module.fileupload.Lifecycle(),
        "gameinfo" to com.bytedance.ttgame.module.gameinfo.Lifecycle(),
        "godzilla" to com.bytedance.ttgame.module.godzilla.Lifecycle(),
        "loccom" to com.bytedance.ttgame.module.loccom.Lifecycle(),
        "monitor" to com.bytedance.ttgame.module.monitor.Lifecycle(),
        "netdiagnose" to com.bytedance.ttgame.module.netdiagnose.Lifecycle(),
        "notice" to com.bytedance.ttgame.module.notice.Lifecycle(),
        "privacy" to com.bytedance.ttgame.module.privacy.Lifecycle(),
        "redpacket" to com.bytedance.ttgame.module.redpacket.Lifecycle(),
        "secure" to com.bytedance.ttgame.module.secure.Lifecycle(),
        "webview" to com.bytedance.ttgame.module.webview.Lifecycle(),
    )

    fun initModule(
        name: String,
        appContext: Context,
        sdkConfig: SdkConfig
    ) {
        // A name missing from the map makes !! throw NullPointerException. The application context
        // is used when it is not null, otherwise the given context. Each call runs onInit again,
        // because nothing records which modules have already started.
        lifecycles[name]!!.onInit(ModuleInitContext(appContext.applicationContext ?: appContext, sdkConfig))
    }
}
