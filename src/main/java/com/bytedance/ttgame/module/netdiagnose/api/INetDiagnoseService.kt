package com.bytedance.ttgame.module.netdiagnose.api

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult

/**
 * Network diagnosis for the game (reached through Channel.getComponent).
 */
interface INetDiagnoseService : IModuleApi {

    /** 0 none, 1 wifi, 2..5 mobile 2G..5G, -1 unknown */
    fun getNetworkType(context: Context?): Int

    fun getIPAddress(context: Context?): IpAddressResult

    fun getGatewayAddress(context: Context?): String

    fun getDnsList(context: Context?): DnsAddressResult

    fun pingMethod(context: Context?, domain: String?, connectTimes: Int): PingIPResult

    fun downloadSpeed(context: Context?, fileUrl: String?, callback: DownloadSpeedResultCallback?)

    fun resolveHostName(hostName: String?): Array<String>
}
