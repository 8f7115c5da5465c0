package com.bytedance.ttgame.module.bridge.base.type

import android.webkit.WebView
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback
import org.json.JSONArray
import org.json.JSONObject
import sdk.base.BridgeRegistry
import sdk.base.JsBridgeContext
import sdk.base.JsBridgeMethod
import sdk.base.JsBridgeParam
import sdk.base.JsBridgeResult
import sdk.base.JsContextParam
import sdk.base.JsEventSender
import sdk.main.BridgeConstants
import sdk.main.BridgeResultFactory
import kotlin.concurrent.thread

/**
 * The page's network calls over INetDiagnoseService, for the WebView it is set on:
 * - getInfo → {networkType, ipv4Address, ipv6Address, gateway, ipv4Dns[], ipv6Dns[]}
 * - resolveHostName {hostName}, pingMethod {domain, times}, downloadSpeed {fileUrl} answer {} at once and send their
 *   result later as the events network.onResolveHostNameResult {hostName, addresses[]},
 *   network.onPingResult {domain, totalPacket, receivedPacket, maxDelay, minDelay, avgDelay, packetLoss, stddev},
 *   network.onDownloadSpeedResult {fileUrl, fileSize, costTime, speed, errorCode, errorMsg}.
 */
class NetDiagnoseBridgeModule {

    fun setWebView(webView: WebView) {
        BridgeRegistry.registerModule(this, webView)
    }

    private fun service(): INetDiagnoseService = ModuleManager.getService(INetDiagnoseService::class.java)!!

    @JsBridgeMethod(value = BridgeConstants.NetworkMethods.GET_INFO, sync = "SYNC")
    fun getInfo(@JsContextParam request: JsBridgeContext): JsBridgeResult {
        val context = request.webView.context
        val ip = service().getIPAddress(context)
        val dns = service().getDnsList(context)
        val result = JSONObject()
            .put("networkType", service().getNetworkType(context))
            .put("ipv4Address", ip.ipv4Address)
            .put("ipv6Address", ip.ipv6Address)
            .put("gateway", service().getGatewayAddress(context))
            .put("ipv4Dns", JSONArray(dns.ipv4Dns))
            .put("ipv6Dns", JSONArray(dns.ipv6Dns))
        return BridgeResultFactory.success(result)
    }

    @JsBridgeMethod(value = BridgeConstants.NetworkMethods.RESOLVE_HOST_NAME, sync = "SYNC")
    fun resolveHostName(@JsContextParam request: JsBridgeContext, @JsBridgeParam("hostName") hostName: String?): JsBridgeResult {
        val webView = request.webView
        thread {
            val addresses = service().resolveHostName(hostName)
            JsEventSender.send(
                BridgeConstants.NetworkMethods.ON_RESOLVE_HOST_NAME_RESULT,
                JSONObject().put("hostName", hostName).put("addresses", JSONArray(addresses.toList())),
                webView
            )
        }
        return BridgeResultFactory.success(JSONObject())
    }

    @JsBridgeMethod(value = BridgeConstants.NetworkMethods.PING_METHOD, sync = "SYNC")
    fun pingMethod(
        @JsContextParam request: JsBridgeContext,
        @JsBridgeParam("domain") domain: String?,
        @JsBridgeParam("times") times: Int
    ): JsBridgeResult {
        val webView = request.webView
        thread {
            val ping = service().pingMethod(webView.context, domain, times)
            JsEventSender.send(
                BridgeConstants.NetworkMethods.ON_PING_RESULT,
                JSONObject().put("domain", domain)
                    .put("totalPacket", ping.totalPacket)
                    .put("receivedPacket", ping.receivedPacket)
                    .put("maxDelay", ping.maxDelay.toDouble())
                    .put("minDelay", ping.minDelay.toDouble())
                    .put("avgDelay", ping.avgDelay.toDouble())
                    .put("packetLoss", ping.packetLoss.toDouble())
                    .put("stddev", ping.stddev.toDouble()),
                webView
            )
        }
        return BridgeResultFactory.success(JSONObject())
    }

    @JsBridgeMethod(value = BridgeConstants.NetworkMethods.DOWNLOAD_SPEED, sync = "SYNC")
    fun downloadSpeed(@JsContextParam request: JsBridgeContext, @JsBridgeParam("fileUrl") fileUrl: String?): JsBridgeResult {
        val webView = request.webView
        service().downloadSpeed(webView.context, fileUrl, object : DownloadSpeedResultCallback {
            override fun onFinish(result: DownloadSpeedResult) {
                JsEventSender.send(
                    BridgeConstants.NetworkMethods.ON_DOWNLOAD_SPEED_RESULT,
                    JSONObject().put("fileUrl", result.fileUrl)
                        .put("fileSize", result.fileSize)
                        .put("costTime", result.costTime)
                        .put("speed", result.speed)
                        .put("errorCode", result.errorCode)
                        .put("errorMsg", result.errorMsg),
                    webView
                )
            }
        })
        return BridgeResultFactory.success(JSONObject())
    }
}
