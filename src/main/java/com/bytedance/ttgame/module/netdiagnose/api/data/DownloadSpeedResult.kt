package com.bytedance.ttgame.module.netdiagnose.api.data

/**
 * Result of a download-speed test: [errorCode] 0 = downloaded, -1 = not downloaded;
 * [fileSize] in bytes, [costTime] in ms, [speed] in bytes per second.
 */
data class DownloadSpeedResult(
    var fileUrl: String? = null,
    var fileSize: Long = 0,
    var costTime: Long = 0,
    var speed: Double = 0.0,
    var errorCode: Int = -1,
    var errorMsg: String? = null
)
