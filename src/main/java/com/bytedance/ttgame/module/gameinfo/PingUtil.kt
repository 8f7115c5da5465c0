package com.bytedance.ttgame.module.gameinfo

import java.io.IOException
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Pings a host and answers the average round-trip time in ms as a decimal string ("" when the host did not answer).
 * Runs the system `ping`; where the device has none, it times `InetAddress.isReachable`.
 */
object PingUtil {

    private val RTT = Regex("=\\s*([\\d.]+)/([\\d.]+)/([\\d.]+)")

    @JvmStatic
    fun pingNative(host: String, count: Int, timeoutMs: Int): String {
        val times = if (count > 0) count else 1
        val timeoutSec = if (timeoutMs >= 1000) timeoutMs / 1000 else 1
        try {
            val process = ProcessBuilder("ping", "-c", times.toString(), "-W", timeoutSec.toString(), host)
                .redirectErrorStream(true)
                .start()
            if (!process.waitFor(times.toLong() * timeoutSec + 5, TimeUnit.SECONDS)) {
                process.destroy()
                return ""
            }
            val output = process.inputStream.bufferedReader().use { it.readText() }
            if (process.exitValue() != 0) {
                return ""
            }
            return RTT.find(output)?.groupValues?.get(2) ?: ""
        } catch (e: IOException) {
            // no ping program on this device
            return pingReachable(host, times, timeoutMs)
        }
    }

    private fun pingReachable(host: String, count: Int, timeoutMs: Int): String {
        return try {
            val address = InetAddress.getByName(host)
            var total = 0L
            var received = 0
            for (i in 0 until count) {
                val start = System.nanoTime()
                if (address.isReachable(timeoutMs)) {
                    total += System.nanoTime() - start
                    received++
                }
            }
            if (received == 0) "" else String.format(Locale.US, "%.3f", total / received / 1_000_000.0)
        } catch (e: IOException) {
            ""
        }
    }
}
