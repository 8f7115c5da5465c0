/*
 * Builds two Retrofit clients, one for CD-key exchange and one for gift exchange, and sends
 * exchange requests through them. Each client's base URL is picked once at construction from the
 * SDK config flags and the build region, so later flag changes do not move existing clients.
 * cdkeyExchange posts the key with role, server, app id and access token; gmGiftExchange first
 * checks the H5 origin, activity id, process id and access token, then posts a
 * GiftExchangeRequest. Every outcome reaches the caller through the optional callback, either
 * directly on a failed check or through a response handler.
 */
package com.bytedance.ttgame.module.cdkey

import com.bytedance.ttgame.framework.module.applog.AppLogContext
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService.CDKeyExchangeCallback
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService.ExchangeCallback
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

class CDKeyService : ICDKeyService {
    /**
     * Client for the CD-key endpoint, built in init from the type 1 base URL.
     */
    var retrofit: IRetrofit

    /**
     * Client for the gift endpoint; it differs from retrofit only when the BOE flag selects a
     * separate host.
     */
    val giftRetrofit : IRetrofit

    private companion object {
        /**
         * Type selectors for createBaseUrl; only the BOE branch reads them.
         */
        const val BASE_URL_TYPE_CDKEY = 1

        const val BASE_URL_TYPE_GIFT = 2

        /**
         * Online hosts, used when neither the sandbox nor the BOE flag is set.
         */
        const val API_ONLINE_URL_CN = "https://act.cn.example"
        const val API_ONLINE_URL_US = "https://act.us.example"
        const val API_ONLINE_URL_SG = "https://act.sg.example"

        /**
         * Sandbox hosts are shared by both clients because the sandbox branch ignores the type.
         */
        const val API_SANDBOX_URL_CN = "https://act-sandbox.cn.example"
        const val API_SANDBOX_URL_US = "https://act-sandbox.us.example"
        const val API_SANDBOX_URL_SG = "https://act-sandbox.sgcloud.example"
        /**
         * BOE hosts are the only ones that differ per client type.
         */
        const val API_BOE_URL_CDKEY = "https://act-boe.cn.example"

        const val API_BOE_URL_GIFT = "https://boe-act.internal.example"
    }

    /**
     * Both services must be registered before construction, since each !! throws
     * NullPointerException on a missing service.
     */
    init {
        retrofit = (ModuleManager.getService(IRetrofitService::class.java)!!)
                .createNewRetrofit(createBaseUrl(BASE_URL_TYPE_CDKEY))
        giftRetrofit = (ModuleManager.getService(IRetrofitService::class.java)!!)
                .createNewRetrofit(createBaseUrl(
                    BASE_URL_TYPE_GIFT))
    }

    /**
     * Sandbox wins over BOE, and BOE wins over online: with mIsSandBox and mIsBoe both true, both
     * clients get the sandbox host. Within sandbox and online, CN flavor is checked before
     * America, and every other region falls to SG.
     */
    private fun createBaseUrl(type : Int): String {
        if ((ModuleManager.getService(IMainInternalService::class.java)!!).sdkConfig != null &&
            (ModuleManager.getService(IMainInternalService::class.java)!!).sdkConfig.mIsSandBox) {
            // region flavor, fixed at build time
            return if (isCnFlavor()) {
                API_SANDBOX_URL_CN
            } else if (I18nUtils.isAmerica()) {
                API_SANDBOX_URL_US
            } else {
                API_SANDBOX_URL_SG
            }
        }
        // Reached only when the sandbox flag is false or sdkConfig is null.
        if ((ModuleManager.getService(IMainInternalService::class.java)!!).sdkConfig != null &&
            (ModuleManager.getService(IMainInternalService::class.java)!!).sdkConfig.mIsBoe) {
            return when (type) {
                BASE_URL_TYPE_CDKEY -> {
                    API_BOE_URL_CDKEY
                }
                BASE_URL_TYPE_GIFT -> {
                    API_BOE_URL_GIFT
                }
                else -> {
                    ""
                }
            }
        }
        // Default when no test flag is set or sdkConfig is null.
        return if (isCnFlavor()) {
            API_ONLINE_URL_CN
        } else if (I18nUtils.isAmerica()) {
            API_ONLINE_URL_US
        } else {
            API_ONLINE_URL_SG
        }
    }

    /**
     * A fresh Request proxy is made on each call, and the call runs asynchronously, with
     * CDKeyExchangeResponseHandler passing the result to the callback, which may be null.
     */
    override fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: CDKeyExchangeCallback?) {
        val request = retrofit.create(Request::class.java)
        // The same app id fills both leading arguments; a null sdkConfig sends null for both.
        request.cdkeyExchange((ModuleManager.getService(IMainInternalService::class.java)!!).sdkConfig?.appId,
                (ModuleManager.getService(IMainInternalService::class.java)!!).sdkConfig?.appId,
                    cdKeyInfo.cdkey, GameSdkConfig.getAccessToken(), cdKeyInfo.role_id,
                    cdKeyInfo.server_id)
                    .enqueue(CDKeyExchangeResponseHandler(callback))
    }

    /**
     * Checks run in order and the first failure returns at once, so only one onFailed call is made
     * and no request is sent.
     */
    override fun gmGiftExchange(param : GMUserInfo, callback: ExchangeCallback?) {

        // An explicit false for fromH5 is rejected with code -20004.
        if (param.fromH5 == false) {
            callback?.onFailed(-20004, "当前无活动")
            return
        }

        var activityId = param.activityId

        // A null or empty activity id and a null or empty process id share the code -20000; only
        // the message tells them apart.
        if (activityId.isNullOrEmpty()) {
            callback?.onFailed(-20000, "缺失activity_id")
            return
        }

        val processId = param.processId
        if (processId.isNullOrEmpty()) {
            callback?.onFailed(-20000, "缺失process_id")
            return
        }

        val accessToken = GameSdkConfig.getAccessToken()
        // The token is read once here and reused in the request body, so the checked value is the
        // one sent.
        if (accessToken.isNullOrEmpty()) {
            callback?.onFailed(-20001, "缺失 access_token")
            return
        }

        // The server device id joins the H5 fields in the request body.
        val deviceID = AppLogContext.getInstance().serverDeviceId
        val request = GiftExchangeRequest(activityId, processId, accessToken, deviceID,
            param.serverId,param.roleID,param.fromSource);
        // The gift client is used here, so in BOE mode this call goes to the gift host.
        val gmRequest = giftRetrofit.create(Request::class.java);
        gmRequest.gmGiftExchange(
            (ModuleManager.getService(IMainInternalService::class.java)!!).sdkConfig?.appId, request
            ).enqueue(GiftExchangeResponseHandler(callback))

    }
}
