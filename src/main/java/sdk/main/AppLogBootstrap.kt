package sdk.main

import android.content.Context
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import sdk.wrapper.common_business.applog_global.AppLogManager

/**
 * Starts AppLog (analytics and device registration) for the SDK.
 */
object AppLogBootstrap {

    /** Gives AppLog the application context; in attachBaseContext there may be none yet (null). */
    fun attach(context: Context?) {
        if (context != null) {
            AppLogManager.attach(context)
        }
    }

    /** Sets AppLog up with the game's config (aid, channel), from which requests take their common params. */
    fun prepare(context: Context) {
        val sdkConfig = ModuleManager.getService(IMainInternalService::class.java)?.sdkConfig
        AppLogManager.init(context.applicationContext ?: context, sdkConfig?.appId,
            AppLogHelper.getChannel(context, sdkConfig))
    }

    /**
     * Starts AppLog for the app. The device and install ids come with the SDK server's init answer, and
     * SdkInitManager reports that result; AppLog reports nothing to [callback], so the game hears init once.
     */
    @Suppress("UNUSED_PARAMETER")
    fun start(app: Context, callback: ICallback<InitResponse>) {
        AppLogManager.attach(app.applicationContext ?: app)
    }
}
