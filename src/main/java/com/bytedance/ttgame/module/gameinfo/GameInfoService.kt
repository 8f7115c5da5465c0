/*
 * Fetches server lists, server-and-role lists and role lists through Retrofit, using the base URL
 * in ChannelConstants.GSDK_SERVER_URL, and pings game servers on a background thread. Each fetch
 * stores its caller's callback in a field of its own. Both response paths then go through
 * doGameInfoCallback or onFailed, and the field is cleared once the answer has been delivered.
 * Server-list fetches also send start, success and fail log events, which the shared
 * isGetServerList flag switches on. Pinging runs each server on the network IO executor and posts
 * each result back to the main looper. Finished results are counted in serverIndex, and a new
 * batch is refused while that count is above zero.
 */
package com.bytedance.ttgame.module.gameinfo

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.framework.module.network.AppExecutors
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService.GetGameInfoCallback
import com.bytedance.ttgame.module.gameinfo.api.IPingServerCallback
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig

import sdk.base.ResponseCallback as NetCallback
import sdk.base.ApiResponse as NetResponse
import sdk.main.PingData
import sdk.wrapper.baselib.utility.NetworkUtils as NetworkHelper

import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONObject

import timber.log.Timber

open class GameInfoService : IGameInfoService {

    /**
     * Built once in init; every request calls create(Request::class.java) on it again.
     */
    var retrofit: IRetrofit

    /**
     * Response handlers read these fields when the answer arrives, not when the request was sent,
     * so whatever is stored at that moment is what gets called.
     */
    var mGetServerListCallback: GetGameInfoCallback<ServerList>? = null
    var mGetRoleServerCallback: GetGameInfoCallback<ServerRoleList>? = null
    var mGetRoleInfoCallback: GetGameInfoCallback<RoleList>? = null
    var mPingServerCallback: IPingServerCallback? = null
    /**
     * Ping results are posted here so that serverIndex is updated, and IPingServerCallback is
     * called, on the main thread.
     */
    private val pingHandler = Handler(Looper.getMainLooper())

    /**
     * 记录当前已经 ping 好的总数
     */
    private var serverIndex = AtomicInteger(0)

    /**
     * Set only by getServerList. doGameInfoCallback checks it to decide whether to send
     * server-list logs and resets it after every response it handles, whichever request that
     * response belongs to.
     */
    var isGetServerList = false;

    init {
        // The !! throws during construction if IRetrofitService is not registered.
        retrofit = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
    }

    override fun getServerList(
        gameVersion: String?,
        callback: GetGameInfoCallback<ServerList>?
    ) {
        // The start log is sent before the flag is set and before the request is queued.
        getServerListStart()
        isGetServerList = true
        mGetServerListCallback = callback
        // openId is always empty, so checkOpenId returns GameSdkConfig.getUniqueId(). That value
        // is computed once here and reused in the failure log.
        val openId = "";
        val sdkOpenId = checkOpenId(openId)
        retrofit.create(Request::class.java).getServerList(gameVersion, sdkOpenId)
            .enqueue(object : NetCallback<GameInfoResponse<ServerList>> {
                override fun onFailure(
                    call: Call<GameInfoResponse<ServerList>>?,
                    t: Throwable
                ) {
                    // A transport failure is logged with error code "-1" and the throwable's
                    // message.
                    getServerListFail(
                        "-1", t.message, sdkOpenId
                    )
                    isGetServerList = false
                    onFailed(t, mGetServerListCallback)
                    mGetServerListCallback = null
                }

                override fun onResponse(
                    call: Call<GameInfoResponse<ServerList>>?,
                    response: NetResponse<GameInfoResponse<ServerList>>?
                ) {
                    // doGameInfoCallback clears mGetServerListCallback and isGetServerList on this
                    // path.
                    doGameInfoCallback(response, mGetServerListCallback)
                }
            })

    }


    /**
     * 查询用户的角色服务器信息
     */
    override fun getServerAndRoleList(
        gameVersion: String?,
        callback: GetGameInfoCallback<ServerRoleList>?
    ) {
        val openId = ""
        mGetRoleServerCallback = callback
        retrofit.create(Request::class.java)
            .getServerAndRoleList(gameVersion, checkOpenId(openId))
            .enqueue(object : NetCallback<GameInfoResponse<ServerRoleList>> {
                override fun onFailure(
                    call: Call<GameInfoResponse<ServerRoleList>>?,
                    t: Throwable
                ) {
                    // Unlike a server-list failure, this path sends no log event.
                    onFailed(t, mGetRoleServerCallback)
                    mGetRoleServerCallback = null
                }

                override fun onResponse(
                    call: Call<GameInfoResponse<ServerRoleList>>?,
                    response: NetResponse<GameInfoResponse<ServerRoleList>>?
                ) {
                    doGameInfoCallback(response, mGetRoleServerCallback)
                }
            })
    }

    /**
     * 查询当前用户已有角色
     */
    override fun getRoleList(
        callback: GetGameInfoCallback<RoleList>?
    ) {
        val openId = ""
        mGetRoleInfoCallback = callback
        retrofit.create(Request::class.java)
            .getRoleList(checkOpenId(openId))
            .enqueue(object : NetCallback<GameInfoResponse<RoleList>> {
                override fun onResponse(
                    call: Call<GameInfoResponse<RoleList>>?,
                    response: NetResponse<GameInfoResponse<RoleList>>?
                ) {
                    doGameInfoCallback(response, mGetRoleInfoCallback)
                }

                override fun onFailure(
                    call: Call<GameInfoResponse<RoleList>>,
                    t: Throwable
                ) {
                    onFailed(t, mGetRoleInfoCallback)
                    mGetRoleInfoCallback = null
                }
            })
    }


    /**
     * Three outcomes are possible. An HTTP success whose body has code 0 calls
     * onSuccess(body.data). An HTTP success with a null body or a nonzero code calls onFail with
     * that body's code and message. A null or unsuccessful response calls onFail with the HTTP
     * status code and an empty message. For example, HTTP 200 with body code 1001 gives
     * GameInfoError(1001, message) and, for a server-list request, a fail log with error_code
     * "1001".
     */
    private fun <T> doGameInfoCallback(
        response: NetResponse<GameInfoResponse<T>>?,
        callback: GetGameInfoCallback<T>?
    ) {
        val openId = ""
        if (response != null && response.isSuccessful()) {
            val body = response.body()
            if (body != null && body.code == 0) {
                callback?.onSuccess(body.data)
                if (isGetServerList) {
                    getServerListSuccess(checkOpenId(openId))
                }
            } else {
                // A null body makes the logged error code "-1".
                if (isGetServerList) {
                    getServerListFail(
                        "${body?.code ?: "-1"}", body?.message,
                        checkOpenId(openId)
                    )
                }
                callback?.onFail(GameInfoError(body?.code, body?.message))
            }
        } else {
            if (isGetServerList) {
                // The body is still read here; a null response or null body gives "-1" and a null
                // message.
                getServerListFail(
                    "${response?.body()?.code ?: "-1"}",
                    response?.body()?.message,
                    checkOpenId(openId)
                )
            }
            callback?.onFail(
                GameInfoError(response?.code(), ""
                )
            )
        }
        // The flag is reset no matter which of the three requests produced this response.
        isGetServerList = false
        // Slots are matched by equality and checked in the order role-server, server-list,
        // role-info. Only the first match is cleared.
        if (callback == mGetRoleServerCallback) {
            mGetRoleServerCallback = null
        } else if (callback == mGetServerListCallback) {
            mGetServerListCallback = null
        } else if (callback == mGetRoleInfoCallback) {
            mGetRoleInfoCallback = null
        }
    }

    /**
     * 批量 Ping 所有的服务器
     */
    override fun pingServerList(serverList: List<ServerInfo>?, callback: IPingServerCallback?) {
        // serverIndex becomes nonzero only once a first result has been posted. It is replaced by
        // a fresh zero counter when the last result arrives.
        if (serverIndex.get() > 0) {
            Timber.tag("GameInfoService").w("ping is not finish")
            return
        }
        // A null or empty list starts no pings, so no result ever arrives. mPingServerCallback
        // then stays set until a later batch replaces it.
        mPingServerCallback = callback
        serverList?.let {
            for (server in it) {
                // Each server receives the list size so that its posted result can tell whether it
                // is the last one.
                pingServer(server, it.size)
            }
        }
    }

    override fun pingMethod(domain: String, count: Int, timeout: Int): String {
        // Passes straight through to PingUtil.pingNative and touches none of the batch state.
        return PingUtil.pingNative(domain, count, timeout)
    }

    private fun pingServer(serverInfo: ServerInfo, listSize: Int) {
        // Runs off the main thread because each address can block for up to the 1000 ms
        // isReachable timeout, followed by a native ping.
        AppExecutors.getInstance().networkIO().execute {
            var time = 0
            var res = "ping timeout"
            if (!TextUtils.isEmpty(serverInfo.pingAddr)) {
                // pingAddr is a semicolon-separated list tried in order until one address answers
                // in under 1000 ms. For "a:80;b:80", if a reports 1000 and b reports 40, time ends
                // at 40 and the loop stops.
                val listIp: List<String> = serverInfo.pingAddr.split(";")


                Timber.tag("GameInfoService").d(listIp.toString())
                for (ip in listIp) {
                    Timber.tag("GameInfoService").d("ip:$ip")
                    var totalDelay = 0
                    // With pingCount at 1, dividing by pingCount leaves the single delay
                    // unchanged, and res keeps the error text of the last ping.
                    val pingCount = 1
                    for (count in 1..pingCount) {
                        val pingData: PingData = ping(ip)
                        totalDelay += pingData.delay
                        res = pingData.error
                    }
                    time = totalDelay / pingCount
                    // serverInfo.time is overwritten for each address tried, so the last address
                    // tried wins. When pingAddr is empty it is never set here and keeps its
                    // earlier value.
                    serverInfo.time = time
                    if (time < 1000) {
                        Timber.tag("GameInfoService").d("ping: $time")
                        break
                    }
                }
            } else {
                res = "ip is empty"
            }
            val finalRes: String = res
            pingHandler.post(object : Runnable {
                override fun run() {
                    // incrementAndGet returns the number of finished results. With three servers,
                    // the third posted result sees 3 >= 3 and marks the batch final.
                    val finalFlag: Boolean = serverIndex.incrementAndGet() >= listSize
                    val pingTime = serverInfo.time
                    var code = 0
                    // A time of exactly 1000, the delay that ping and tryPingNative report on
                    // failure, gives code 111. A time of 0 gives code 112, and any other time
                    // gives code 0.
                    if (pingTime == 1000) {
                        code = 111
                    } else if (pingTime == 0) {
                        code = 112
                    }
                    val error: GameInfoError = GameInfoError(code, finalRes)
                    mPingServerCallback?.onUpdatePing(serverInfo, error, finalFlag)
                    if (finalFlag) {
                        // A new counter and a cleared callback let the next pingServerList call
                        // through.
                        serverIndex = AtomicInteger(0)
                        mPingServerCallback = null
                    }
                }
            })
        }
    }

    private fun ping(ip: String): PingData {
        return try {
            val address: String = ip.split(":")[0]
            if (NetworkHelper.isNetworkAvailable(ModuleManager.getService(IMainInternalService::class.java)!!.appContext)) {
                val inetAddress = InetAddress.getByName(address)
                val start = SystemClock.elapsedRealtime()
                val isReachable = inetAddress.isReachable(1000)
                if (isReachable) {
                    val delay = (SystemClock.elapsedRealtime() - start).toInt()
                    return PingData(delay, "success")
                } else {
                    return tryPingNative(address)
                }
            } else {
                return tryPingNative(address)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            var er = "ping timeout"
            if (e.message != null) {
                er = e.message!!
            }
            PingData(1000, er)
        }
    }

    private fun tryPingNative(ip: String): PingData {
        val res = PingUtil.pingNative(ip, 1, 1000)
        // The native result is parsed as a float and truncated, so "23.7" gives a delay of 23. An
        // empty or non-numeric result gives 1000 and "ping timeout".
        if (!TextUtils.isEmpty(res) && res?.toFloatOrNull() != null) {
            val delay = res.toFloat().toInt()
            return PingData(delay, "success")
        }
        return PingData(1000, "ping timeout")
    }

    private fun checkOpenId(openId: String?): String? {
        // A null or empty openId is replaced by GameSdkConfig.getUniqueId(); every caller in this
        // class passes an empty string.
        return if (TextUtils.isEmpty(openId)) {
            GameSdkConfig.getUniqueId()
        } else openId
    }

    private fun <T> onFailed(t: Throwable, callback: GetGameInfoCallback<T>?) {
        // Transport failures always report code -1, with an empty string when the throwable has no
        // message.
        callback?.onFail(GameInfoError(-1, t.message ?: ""))
    }

    /**
     * Clears only the three request callbacks, not mPingServerCallback. Answers that arrive
     * afterwards find null slots and reach no caller.
     */
    fun onRelease() {
        mGetRoleServerCallback = null
        mGetServerListCallback = null
        mGetRoleInfoCallback = null
    }

    private fun getServerListSuccess(sdkOpenId: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("error_code", "0")
        jsonObject.put("error_msg", "")
        jsonObject.put("user_unique_id", sdkOpenId ?: "")
        // An empty login id is sent as "____". All three server-list logs use the same fallback.
        jsonObject.put(
            "login_id",
            if (GameSdkConfig.getLoginId().length > 0)
                GameSdkConfig.getLoginId()
            else "____"
        )

        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("get_serverlist_success", jsonObject)

    }

    private fun getServerListFail(errorCode: String, errorMsg: String?, sdkOpenId: String?) {
        val jsonObject = JSONObject()
        // error_code is sent as a string: "-1" for transport failures, or the body code converted
        // to text.
        jsonObject.put("error_code", errorCode)
        jsonObject.put("error_msg", errorMsg ?: "")
        jsonObject.put("user_unique_id", sdkOpenId ?: "")
        jsonObject.put(
            "login_id",
            if (GameSdkConfig.getLoginId().length > 0)
                GameSdkConfig.getLoginId()
            else "____"
        )

        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("get_serverlist_fail", jsonObject)
    }

    /**
     * The start event carries only login_id, with no error fields or user_unique_id.
     */
    private fun getServerListStart() {
        val jsonObject = JSONObject()
        jsonObject.put(
            "login_id",
            if (GameSdkConfig.getLoginId().length > 0)
                GameSdkConfig.getLoginId()
            else "____"
        )

        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("start_get_serverlist", jsonObject)
    }


}
