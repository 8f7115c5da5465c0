/*
 * Answers network diagnostic queries: connection type, local IP addresses, Wi-Fi gateway, DNS
 * servers, ping statistics, download speed and host name resolution. Each query takes nullable
 * input and returns an empty or default result instead of failing when that input is null or there
 * is no network. Address lookups read network interfaces, Wi-Fi DHCP data and the connectivity
 * manager directly. Ping hands each probe to the game info service and aggregates the times. The
 * download test passes its result object to a listener that reports through the caller's callback.
 */
package com.bytedance.ttgame.module.netdiagnose

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult
import com.ss.android.socialbase.downloader.downloader.g_2
import com.ss.android.socialbase.downloader.g.d
import sdk.wrapper.baselib.utility.NetworkUtils
import sdk.main.DownloadSpeedTest
import timber.log.Timber
import java.io.File
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.UnknownHostException
import kotlin.math.pow
import kotlin.math.sqrt

class NetDiagnoseService : INetDiagnoseService {

    companion object {
        private const val TAG = "NetDiagnoseService"
    }

    /**
     * @return
     * 0 代表无网络连接
     * 1 代表wifi连接
     * 2 代表2G连接
     * 3 代表3G连接
     * 4 代表4G连接
     * 5 代表5G连接
     * -1 代表获取网络连接类型失败
     */
    override fun getNetworkType(context: Context?): Int {
        // A null context falls through to the -1 below, and any network type not listed here also
        // maps to -1. WIFI maps to 1 even though it is matched after 3G.
        context?.let {
            return when (NetworkUtils.getNetworkType(it)) {
                NetworkUtils.NetworkType.NONE -> 0
                NetworkUtils.NetworkType.MOBILE_2G -> 2
                NetworkUtils.NetworkType.MOBILE_3G -> 3
                NetworkUtils.NetworkType.WIFI -> 1
                NetworkUtils.NetworkType.MOBILE_4G -> 4
                NetworkUtils.NetworkType.MOBILE_5G -> 5
                else -> -1
            }
        }

        return -1
    }

    override fun getIPAddress(context: Context?): IpAddressResult {
        val result = IpAddressResult()
        // Both fields keep their defaults when the context is null, when there is no network, or
        // when listing the interfaces throws a SocketException.
        context?.let {
            //没有网络，直接返回
            if (!NetworkUtils.isNetworkAvailable(it)) {
                return result
            }
            try {
                // Each address found overwrites the earlier one of the same family, so the result
                // holds the last non-loopback IPv4 and IPv6 addresses seen. For example, interface
                // A with only IPv4 followed by interface B with both yields B's two addresses.
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val netWork = en.nextElement()
                    //未启动，跳过
                    if (!netWork.isUp) {
                        continue
                    }
                    val enIP = netWork.interfaceAddresses

                    for (elem in enIP) {
                        val ia = elem.address
                        //或得到的ip为ipv4
                        if (!ia.isLoopbackAddress && ia is Inet4Address) {
                            result.ipv4Address = ia.hostAddress
                        }
                    }

                    //得到的ip为ipv6
                    for (elem in enIP) {
                        val ia = elem.address
                        if (!ia.isLoopbackAddress && ia is Inet6Address) {
                            result.ipv6Address = ia.hostAddress
                        }
                    }

                    //jump out loop when all ipV4 and ipV6 ip acquired
                    if (!TextUtils.isEmpty(result.ipv4Address) && !TextUtils.isEmpty(result.ipv6Address)) {
                        break
                    }
                }
            } catch (ex: SocketException) {
                // 可以忽略
            }
        }

        return result
    }

    override fun getGatewayAddress(context: Context?): String {
        context?.let {
            //没有网络，直接返回
            if (!NetworkUtils.isNetworkAvailable(it)) {
                return ""
            }
            val networkType = NetworkUtils.getNetworkType(context)
            // The gateway comes only from Wi-Fi DHCP data, so mobile connections always get an
            // empty string.
            if (!networkType.isWifi()) {
                return ""
            }

            val systemService = it.applicationContext.getSystemService(Context.WIFI_SERVICE)
            // If the service is not a WifiManager or has no DHCP info, null is passed to
            // ipToString, and its handling of null decides the output.
            val dhcpInfo = (systemService as? WifiManager)?.dhcpInfo
            return DownloadSpeedTest.ipToString(dhcpInfo?.gateway)
        }

        return ""
    }

    override fun getDnsList(context: Context?): DnsAddressResult {
        val result = DnsAddressResult()

        context?.let { it ->
            //没有网络，直接返回
            if (!NetworkUtils.isNetworkAvailable(it)) {
                return result
            }

            val networkType = NetworkUtils.getNetworkType(it)

            //Wifi
            if (networkType.isWifi()) {
                val systemService = it.applicationContext.getSystemService(Context.WIFI_SERVICE)
                (systemService as? WifiManager)?.dhcpInfo?.let { dhcpInfo ->
                    result.ipv4Dns.add(DownloadSpeedTest.ipToString(dhcpInfo.dns1))
                    result.ipv4Dns.add(DownloadSpeedTest.ipToString(dhcpInfo.dns2))
                }
            }
            //移动网络，5.0以上才能获取DNS
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val connectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return result

                // Every network the system knows is scanned, not just the active one, and DNS
                // servers are kept only from connected networks. Duplicates across networks are
                // all kept.
                for (itNetwork in connectivityManager.allNetworks) {
                    val networkInfo = connectivityManager.getNetworkInfo(itNetwork)
                    val linkProperties = connectivityManager.getLinkProperties(itNetwork)

                    if (networkInfo != null &&
                        linkProperties != null &&
                        networkInfo.isConnected
                    ) {
                        val linkDNS = linkProperties.dnsServers
                        for (dns in linkDNS) {
                            val hostIP = dns.hostAddress
                            // The two checks are independent, so one address can be added to both
                            // lists or to neither.
                            if (DownloadSpeedTest.hasDot(hostIP)) {
                                result.ipv4Dns.add(hostIP)
                            }
                            if (DownloadSpeedTest.hasColon(hostIP)) {
                                result.ipv6Dns.add(hostIP)
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    override fun pingMethod(context: Context?, domain: String?, connectTimes: Int): PingIPResult {
        val result = PingIPResult()

        //先取gameinfo的模块
        val iGameInfoService = ModuleManager.getService(IGameInfoService::class.java)

        context?.let {
            //Parameter incorrect just return
            if (connectTimes <= 0 || TextUtils.isEmpty(domain) || iGameInfoService == null) {
                return result
            }

            var totalPacket = 0
            var receivedPacket = 0
            // These start values are replaced by the first successful reading and reset to 0 below
            // if no reading arrives.
            var maxRTT = Float.MIN_VALUE
            var minRTT = Float.MAX_VALUE
            var avgRTT = 0f
            var lossRate: Float
            var stddevRTT = 0f

            //存储时延集合
            val rttList: MutableList<Float> = ArrayList()

            for (i in 0 until connectTimes) {
                //控制ping几次
                //ping，返回String类型
                val strRttPing = iGameInfoService.pingMethod(domain!!, 1, 1000)

                totalPacket++ //总发包数

                if (!TextUtils.isEmpty(strRttPing)) {
                    try {
                        val rttValue = strRttPing.toFloat()
                        // The counters and sums change only after toFloat succeeds, so a bad reply
                        // leaves every statistic untouched.
                        receivedPacket++
                        rttList.add(rttValue)
                        //计算平均值
                        avgRTT += rttValue

                        //计算最小值
                        if (rttValue < minRTT) {
                            minRTT = rttValue
                        }
                        //计算最大值
                        if (rttValue > maxRTT) {
                            maxRTT = rttValue
                        }
                    } catch (e: NumberFormatException) {
                        // strRttPing not a number, ignore
                    }
                }
            }

            // Example with connectTimes 3 and replies "20", "" and "40": total 3, received 2,
            // average 30, min 20, max 40, loss 1/3 ≈ 0.333, and stddev sqrt((100+100)/2) = 10.
            if (receivedPacket > 0) {
                //求平均
                avgRTT /= receivedPacket

                //计算丢包率
                lossRate = 1f * (totalPacket - receivedPacket) / totalPacket

                var stdSum = 0f

                //计算标准差
                for (rtt in rttList) {
                    stdSum += ((rtt.toDouble() - avgRTT).pow(2.0)).toFloat()
                }
                // Dividing by the received count gives the population standard deviation, not the
                // sample one.
                stddevRTT = (sqrt(stdSum.toDouble() / receivedPacket)).toFloat()
            } else {
                //全部丢包
                maxRTT = 0f
                minRTT = 0f
                avgRTT = 0f
                lossRate = 1f
                stddevRTT = 0f
            }

            result.totalPacket = totalPacket
            result.receivedPacket = receivedPacket
            result.maxDelay = maxRTT
            result.minDelay = minRTT
            result.avgDelay = avgRTT
            result.packetLoss = lossRate
            result.stddev = stddevRTT

            Timber.tag(TAG).d("pingMethod -> result : $result")
        }
        return result
    }

    override fun downloadSpeed(
        context: Context?,
        fileUrl: String?,
        callback: DownloadSpeedResultCallback?
    ) {
        // Without a callback nothing runs, because there is nowhere to report a result.
        if (callback == null) {
            return
        }

        val result = DownloadSpeedResult()

        // A null context or empty URL reports a default result at once, on the caller's thread.
        if (context == null || fileUrl.isNullOrEmpty()) {
            callback.onFinish(result)
            return
        }

        result.fileUrl = fileUrl

        // Captured before any setup and handed to the listener together with the result and the
        // callback.
        val startTime = System.currentTimeMillis()

        val downloadBuilder: d = g_2.b(context)
        downloadBuilder.c(fileUrl)
        downloadBuilder.b(3)
        downloadBuilder.a(DownloadSpeedTest.TEST_FILE_NAME)
        val cachePath = context.cacheDir.absolutePath
        downloadBuilder.d(cachePath)

        //清除可能存在的已经下载过的测速文件
        val tempFile = File("$cachePath${File.separator}${DownloadSpeedTest.TEST_FILE_NAME}")
        // Removes any file already at the test file name in the cache directory before the new
        // download is set up; the result of delete is ignored.
        if (tempFile.exists()) {
            tempFile.delete()
        }

        // After this point the method does not call the callback itself; the listener receives it
        // to report the outcome.
        downloadBuilder.a(SpeedTestDownloadListener(result, startTime, callback))
        downloadBuilder.m(TAG)
        downloadBuilder.s(true)
        downloadBuilder.n()
    }

    override fun resolveHostName(hostName: String?): Array<String> {
        // Null or empty names return an empty array without any lookup.
        if (hostName.isNullOrEmpty()) {
            return emptyArray()
        }

        try {
            val results = InetAddress.getAllByName(hostName)
            // Null entries are dropped, and each address is mapped to its textual form; a null
            // array from the lookup also ends as an empty array.
            return results?.filterNotNull()?.map { it.hostAddress }?.toTypedArray()?.also {
                Timber.tag(TAG).d("resolveHostName -> result : $it")
            } ?: emptyArray()
        } catch (e: UnknownHostException) {
            // Only UnknownHostException is caught; any other exception from the lookup reaches the
            // caller.
            Timber.tag(TAG).w("resolveHostName -> unknown host : $hostName")
            return emptyArray()
        }
    }

}
