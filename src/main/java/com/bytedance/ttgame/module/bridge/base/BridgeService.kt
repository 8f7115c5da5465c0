/*
 * Links web views to the native bridge and keeps the domain whitelist. init sets up the SDK
 * config, registers the bridge and channel handlers, then calls getWhiteList, which fetches the
 * domain list asynchronously and stores it in BridgeWhitelist and in shared preferences.
 * hasWhiteList checks both stores, so a list saved by an earlier run counts before the fetch
 * returns. canHandleUrl and delegateMessage pass web view URLs to WebBridgeManager.
 */
package com.bytedance.ttgame.module.bridge.base

import android.webkit.WebView
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.bridge.api.IBridgeApi
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import sdk.base.ApiResponse
import sdk.base.MonitorReporter
import sdk.base.ResponseCallback as RetrofitCallback
import sdk.base.SdkConfig
import sdk.base.SdkConfigManager
import sdk.base.SpHelper
import sdk.base.WebBridgeManager
import org.json.JSONObject
import sdk.main.BridgeRegistry
import sdk.main.BridgeWhitelist
import sdk.main.ChannelRegistry
import sdk.main.MonitorParams

object BridgeService {

    var bsdkUserInfo: BsdkUserInfoContext? = null


    //判断是否有白名单存在
    fun hasWhiteList(): Boolean {
        // A non-null in-memory list counts even when it is empty.
        val whiteList = BridgeWhitelist.whitelist
        if (whiteList != null) {
            return true
        }

        val context = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
        // Falls back to the copy saved by SpHelper.putList after an earlier fetch; the !! above
        // throws if the main internal service is not registered.
        val spList = SpHelper.getValue(BridgeWhitelist.BRIDGE_WHITE_LIST_KEY, context)
        if (spList == null) {
            return false
        } else {
            return true
        }
    }

    fun isSafeDomain(url: String?): Boolean {
        return BridgeWhitelist.isSafeDomain(url)
    }

    fun init() {
        val cfg = SdkConfig.Builder()
            .setDebug(false)
            .setTestMode(true)
            .build()

        SdkConfigManager.init(cfg)

        // A failure in either registration is printed and swallowed, so the whitelist fetch still
        // runs; if the first throws, the channel registration is skipped.
        try {
            //register api
            BridgeRegistry.getInstance().register()
            ChannelRegistry.getInstance().register()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // True marks the startup fetch, whose failures are logged but not sent to the monitor.
        getWhiteList(true)
    }


    /**
     * 获取白名单
     */
    fun getWhiteList(isInit: Boolean) {
        // Each call builds a new Retrofit instance for the server base URL; enqueue returns at
        // once, so the list is not yet set when this method returns.
        val networkApi = ModuleManager.getService(IRetrofitService::class.java)!!
        val retrofit = networkApi.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
        val bridgeApi = retrofit.create(IBridgeApi::class.java)

        val call = bridgeApi.fetchBridgeWhiteList(true, "/gsdk/web/whitelist")

        WebViewService.logUtil?.info("getWhiteList", "execute getWhitelist")

        call.enqueue(object : RetrofitCallback<WhiteListInfo> {
            override fun onResponse(
                call: Call<WhiteListInfo>,
                response: ApiResponse<WhiteListInfo>
            ) {
                if (response.isSuccessful()) {
                    val whiteListInfo = response.body()
                    if (whiteListInfo != null) {
                        val data = whiteListInfo.data
                        if (data != null) {
                            try {
                                // The new list replaces the old one before it is logged and saved,
                                // so readers see it even if saving throws; a null body or null
                                // data leaves the previous list in place.
                                BridgeWhitelist.whitelist = data.domains
                                val ws = StringBuilder()
                                val count: Int = BridgeWhitelist.whitelist.size
                                for (i in 0 until count) {
                                    ws.append(BridgeWhitelist.whitelist[i] + ";")
                                }
                                WebViewService.logUtil?.debug(
                                    "getWhiteList",
                                    "Whitelist is $ws"
                                )

                                val context = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                                SpHelper.putList(
                                    BridgeWhitelist.BRIDGE_WHITE_LIST_KEY,
                                    data.domains,
                                    context
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    WebViewService.logUtil?.error(
                        "getWhiteList",
                        "respones: " + response.body()
                    )
                    //上报错误，增加监控
                    if (!isInit) {
                        try {
                            val body = response.body()
                            // Only a parsed body's code and message reach the monitor, with the
                            // code doubling as status; an error response without a body is only
                            // logged.
                            if (body != null) {
                                whiteBridgeMonitor(
                                    body.code,
                                    body.message,
                                    body.code,
                                    call.request()?.url()
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<WhiteListInfo>, t: Throwable) {
                WebViewService.logUtil?.error(
                    "getWhiteList",
                    "exception: " + t.localizedMessage
                )
                //上报错误，增加监控
                if (!isInit) {
                    // Transport failures carry no server code, so 1 is reported as both code and
                    // status.
                    whiteBridgeMonitor(1, t.message, 1, call.request()?.url())
                }
            }
        })
    }

    /**
     * Sends the same event to MonitorReporter and then SdkMonitorManager; any exception ends the
     * method, so a failure in the first report skips the second.
     */
    internal fun whiteBridgeMonitor(code: Int, message: String?, status: Int, url: String?) {
        try {
            val extra = JSONObject()
            extra.put("msg", message)
            extra.put("status", status)
            extra.put("url", url)
            MonitorReporter.reportEvent(
                "white_list_fail",
                MonitorParams.of(code),
                MonitorParams.of(),
                MonitorParams.of(extra)
            )

            SdkMonitorManager.monitorEvent(
                "white_list_fail",
                MonitorParams.of(code),
                MonitorParams.of(),
                MonitorParams.of(extra)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @return 返回 true 表示可以处理，否则表示相应的 scheme 不能被处理
     */
    fun canHandleUrl(url: String?): Boolean {
        // A null URL returns false without asking WebBridgeManager.
        if (url != null) {
            return WebBridgeManager.canHandle(url)
        }

        return false
    }

    /**
     * @return 返回 true 表示拦截，否则表示相应的 scheme 不能被处理
     */
    fun delegateMessage(webView: WebView, url: String): Boolean {
        return WebBridgeManager.delegate(webView, url)
    }
}
