/*
 * Sets up crash monitoring once per instance and later starts it. init builds an installer
 * configuration from the application, attaches a crash callback and two plugins, installs it, and
 * only then marks the service initialized. start then turns the installed monitor on and fetches
 * settings. A database exception reported by its plugin logs the thread and error and opens a
 * low-storage tip screen.
 */
package com.bytedance.ttgame.module.godzilla.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import com.bytedance.ttgame.module.godzilla.impl.ui.LowStorageTipDialogActivity
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import sdk.main.CrashConfigFetcher
import sdk.main.CrashMonitor
import sdk.main.CrashMonitorInstaller
import sdk.main.DatabaseExceptionPlugin
import sdk.main.GodzillaMonitor
import sdk.main.StartStrategy

class GodzillaService : IGodzillaService {
    // 是否初始化完成了
    @Volatile
    private var mInitialed = false

    companion object {
        private const val TAG = "GodzillaService"
    }

    fun init(application: Application?) {
        if (application == null) {
            return
        }

        if (mInitialed) {
            return
        }

        val builder: CrashMonitorInstaller.Builder = CrashMonitorInstaller.Builder(application)

        builder.setCrashCallback(GodzillaCrashCallback())

        addPlugins(application, builder)


        CrashMonitorInstaller.install(builder.build())

        // Set after install, so if building or installing throws, a later init call tries again
        // from the start.
        mInitialed = true

        GodzillaMonitor.logDebug(TAG, "init Godzilla, current process: ${ProcessUtils.getProcessName(application)}, current thread: ${Thread.currentThread()}")
    }


    override fun start() {
        // This is only a warning: start still goes on to call getInstance() even when init never
        // ran.
        if (!this.mInitialed) {
            GodzillaMonitor.logWarning(TAG, "call Godzilla start method before init Godzilla")
        }

        //插件启动，注册异常捕获
        CrashMonitorInstaller.getInstance().start(StartStrategy.REGISTER_EXCEPTION)

        //插件立即开始采集
        CrashMonitorInstaller.getInstance().start(StartStrategy.IMMEDIATE)

        //拉取配置信息
        CrashConfigFetcher.fetchSettings()
    }

    /**
     * Must run before build() in init, since the plugins are added to the builder and not to the
     * installed monitor.
     */
    private fun addPlugins(context: Context, builder: CrashMonitorInstaller.Builder) {
        //数据库异常的回调监听
        val databaseExceptionPlugin = DatabaseExceptionPlugin(object : DatabaseExceptionPlugin.ExceptionCallback {
            override fun onException(t: Thread?, e: Throwable?) {
                GodzillaMonitor.logDebug(TAG, "on database exception cached! thread: ${t?.name}, exception message: ${e?.toString()}")
                showLowStorageDialog()
            }
        })
        //数据库异常插件
        builder.addPlugin(databaseExceptionPlugin)

        //crash监控插件
        builder.addPlugin(CrashMonitor(CrashConfigFetcher.CrashCatchCallback(), context))
    }

    private fun showLowStorageDialog() {
        // The !! throws if no IMainInternalService is registered. A null appContext shows nothing,
        // without any log.
        val moduleService = ModuleManager.getService(IMainInternalService::class.java)!!
        moduleService.appContext?.let {
            GodzillaMonitor.logDebug(TAG, "show low storage dialog")
            val intent: Intent = Intent(it, LowStorageTipDialogActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (it !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            it.startActivity(intent)
        }
    }
}
