/*
 * Decides whether an uncaught exception is handled as an SQLite storage failure. It only qualifies
 * when it is an SQLite exception, it was raised on a thread not named main, and CrashMonitor
 * reports no active time. Of those, only full, cannot-open and disk I/O errors return true. Any
 * other exception returns false.
 */
package sdk.main

import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import com.bytedance.ttgame.framework.module.network.AppExecutors
import sdk.base.CrashMonitor

/**
 * 处理数据库异常 的插件
 */
class DatabaseExceptionPlugin(private val callback: ExceptionCallback?) : ExceptionPlugin() {
    interface ExceptionCallback {
        fun onException(thread: Thread?, throwable: Throwable?)
    }

    override fun handleUncaughtException(thread: Thread, throwable: Throwable): Boolean {
        if (throwable is SQLiteException){
            //只处理在子线程发生的异常
            if ("main" == thread.name) {
                return false
            }
            //监控器处于活动状态时不处理
            if (CrashMonitor.activeTime() > 0L) {
                return false
            }

            val isStorageError = throwable is SQLiteFullException
                    || throwable is SQLiteCantOpenDatabaseException
                    || throwable is SQLiteDiskIOException

            // The callback is posted to the main-thread executor rather than run on the failing
            // thread. Without a callback, the storage error is still reported as handled.
            if (isStorageError && callback != null) {
                AppExecutors.getInstance().mainThread().execute { callback.onException(thread, throwable) }
            }
            return isStorageError
        }else{
            return false
        }
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun getName(): String {
       return "DatabaseExceptionPlugin"
    }
}
