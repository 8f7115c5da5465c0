package sdk.main

import sdk.base.UploadEnvironment
import sdk.wrapper.common_business.alog.ALog

/** Writes the buffered log lines to the log files and hands the files to the log upload. */
class FlushTask : Runnable {
    override fun run() {
        ALog.flush()
        val files = ALog.getFiles(0, System.currentTimeMillis()) ?: return
        UploadEnvironment.get()?.upload(files)
    }
}
