package com.bytedance.ttgame.module.netdiagnose.api.data

interface DownloadSpeedResultCallback {
    fun onFinish(result: DownloadSpeedResult)
}
