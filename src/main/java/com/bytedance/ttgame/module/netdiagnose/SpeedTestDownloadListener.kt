package com.bytedance.ttgame.module.netdiagnose

import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback
import com.ss.android.socialbase.downloader.depend.IDownloadListener
import java.io.File

/**
 * Turns the downloader's answer into the speed-test result: size / time since [startTime].
 */
class SpeedTestDownloadListener(
    private val result: DownloadSpeedResult,
    private val startTime: Long,
    private val callback: DownloadSpeedResultCallback
) : IDownloadListener {

    override fun onSuccessed(file: File, totalBytes: Long) {
        val cost = System.currentTimeMillis() - startTime
        result.fileSize = totalBytes
        result.costTime = cost
        result.speed = totalBytes * 1000.0 / (if (cost > 0) cost else 1)
        result.errorCode = 0
        result.errorMsg = "success"
        callback.onFinish(result)
    }

    override fun onFailed(error: Throwable) {
        result.costTime = System.currentTimeMillis() - startTime
        result.errorCode = -1
        result.errorMsg = error.message ?: error.toString()
        callback.onFinish(result)
    }
}
