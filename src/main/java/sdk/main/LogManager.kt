/*
 * Owns process-wide ALog setup and the entry points that write, flush and collect log files. init
 * must succeed before log or flush do anything. It configures ALog until that works, and on the CN
 * flavor it also registers a listener and a consumer that returns ALog files for a time range. log
 * routes each level to its handler, and flush queues an upload task on the network-IO executor.
 */
package sdk.main

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.framework.module.network.AppExecutors
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel
import sdk.base.UploadEnvironment
import sdk.wrapper.common_business.alog.ALog
import sdk.wrapper.common_business.alog.ALogConfig
import org.json.JSONObject
import java.util.concurrent.Executor

object LogManager {

    private const val TAG = "LogManager"
    private var application: Application? = null
    private var alogConfig: ALogConfig? = null
    private val executor: Executor = AppExecutors.getInstance().networkIO()
    private var initialized = false

    fun getApplication(): Application? = application

    fun setApplication(application: Application?) {
        this.application = application
    }

    /**
     * Safe to call again. application is replaced on every call, ALog setup is retried only until
     * it succeeds, but the CN-flavor listener and consumer are registered on every call. The cast
     * throws if applicationContext is not an Application.
     */
    fun init(context: Context) {
        application = context.applicationContext as Application

        if (!initialized) {
            // 4194304 bytes is 4 MiB, the cap on the log directory.
            alogConfig = ALogConfig.Builder(application!!)
                .setMaxDirSize(4194304)
                .setCompress(true)
                .build()
            // If ALog.init returns false, initialized stays false. log then returns 1, and a later
            // init tries again.
            initialized = ALog.init(alogConfig!!)
        }

        if (isCnFlavor()) {
            LogListenerHolder.setListener(LogConsumerListener())
            registerConsumer()
        }

        ALog.setDebug(false)
    }

    /**
     * Returns 0 when the message was written, 1 when init has not succeeded, and 2 when no handler
     * matches the level.
     */
    fun log(level: LogLevel, tag: String, content: String): Int {
        if (!initialized) {
            return 1
        }

        val handler: ((String, String) -> Unit)? = when (level) {
            LogLevel.DEBUG -> DebugLogHandler
            LogLevel.INFO -> InfoLogHandler
            LogLevel.WARN -> WarnLogHandler
            LogLevel.ERROR -> ErrorLogHandler
        }

        return if (handler != null) {
            handler(tag, content)
            // Buffered entries are flushed after every single message, not in batches.
            ALog.flush()
            0
        } else {
            2
        }
    }

    fun flush(): Boolean {
        // Three things must all hold: init succeeded, a config was built, and an upload
        // environment exists. Otherwise nothing is queued and false is returned. True only means
        // the task was queued, not that it finished.
        if (!initialized || alogConfig == null || UploadEnvironment.get() == null) {
            return false
        }

        executor.execute(FlushTask())
        return true
    }

    private fun registerConsumer() {
        LogFileProviderRegistry.register(LogFileConsumer())
    }

    private class LogFileConsumer : LogFileProvider {

        /**
         * Kept between calls so getResult reports on the most recent getLogFiles request.
         */
        private var logFiles: List<String>? = null

        override fun getLogFiles(
            start: Long, end: Long,
            extra: JSONObject
        ): List<String>? {
            // Cleared first so that an empty or reversed range (start >= end) is reported as
            // failure instead of reusing an older list. A valid range blocks the calling thread
            // for about a second.
            logFiles = null
            if (start < end) {
                ALog.flush()

                // give the flushed log time to reach the files before collecting them
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                logFiles = ALog.getFiles(start, end)
            }
            return logFiles
        }

        override fun getResult(): ConsumerResult {
            // Success needs a non-empty list. A null list counts as failure and carries the fixed
            // message; this covers no request yet, a bad range, or ALog returning null.
            val success = logFiles?.isNotEmpty() ?: false
            return ConsumerResult.build(success, if (success) "" else "alog file not get", null)
        }

    }

}
