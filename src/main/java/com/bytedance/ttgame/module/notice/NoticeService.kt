/*
 * Fetches notices from the game SDK server. fetchNotices checks that language, region and scene
 * are present, and reports a parameter error through the callback if any is missing. Otherwise it
 * builds a request map and enqueues the call with a NoticeCallback that carries the caller's
 * callback and context. The Retrofit client is built once per instance in the initializer, so an
 * IRetrofitService must already be registered when the service is constructed.
 */
package com.bytedance.ttgame.module.notice

import android.content.Context
import android.text.TextUtils

import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.R
import com.bytedance.ttgame.module.notice.api.INoticeService
import com.bytedance.ttgame.module.notice.api.NoticeFetchError
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig

open class NoticeService : INoticeService {

    var retrofit: IRetrofit

    init {
        retrofit =
                ModuleManager.getService(IRetrofitService::class.java)!!
                    .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
    }

    override fun fetchNotices(
        context: Context,
        map: Map<String, String>,
        callback: INoticeService.FetchNoticesCallback
    ) {

        val language = map["game_language"]
        val region = map["game_region"]
        val scene = map["scene"]
        // A missing or empty value for any of the three keys fails at once with ERROR_PARAM, and
        // no request is sent.
        if (language.isNullOrEmpty()
            || region.isNullOrEmpty()
            || scene.isNullOrEmpty()
        ) {
            callback.onFail(
                NoticeFetchError(
                    ERROR_PARAM,
                    context.resources.getString(R.string.gsdk_notice_param_error)
                )
            )
            return
        }

        val request = retrofit.create(Request::class.java)
        val requestParams = LinkedHashMap<String, String>()
        requestParams["ts"] = (System.currentTimeMillis()).toString()
        requestParams["platform"] = "android"
        // putAll runs after ts and platform are set, so a caller map that contains either key
        // overrides those defaults.
        requestParams.putAll(map)
        // sdk_open_id is filled from the SDK's unique id only when the caller left it absent or
        // empty.
        if (TextUtils.isEmpty(map["sdk_open_id"])) {
            requestParams["sdk_open_id"] = GameSdkConfig.getUniqueId()
        }
        request.fetchNotices(requestParams).enqueue(NoticeCallback(callback, context))
    }

    companion object {
        const val ERROR_NETWORK = -1
        private val ERROR_NETWORK_MSG_ID = R.string.gsdk_notice_notwork_unavailable

        const val ERROR_PARAM = -80001
        val errorNetworkMsgId: Int
            get() = ERROR_NETWORK_MSG_ID
    }

}
