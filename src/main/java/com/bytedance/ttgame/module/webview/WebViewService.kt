package com.bytedance.ttgame.module.webview

import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import sdk.base.SdkLogger

/**
 * The web module's shared state: the extras ByteWebActivity is started with, the B-side user its pages get, its logger.
 */
class WebViewService {

    companion object {
        const val BYTE_URL = "byte_url"
        const val BYTE_TITLE = "byte_title"
        const val BYTE_OPEN_BRIDGE_INTERNAL = "byte_open_bridge_internal"
        const val BYTE_FROM_SOURCE = "byte_from_source"

        var bsdkUserInfo: BsdkUserInfoContext? = null

        @JvmField
        val logUtil = SdkLogger("gsdk_webview", false)
    }
}
