/*
 * Builds the key-value extras attached to crash reports. One mutable map gets build and ABI fields
 * at construction. Each getExtras call may refresh memory, descriptor and thread figures, always
 * sets the root flag, and returns that same map, so values from earlier calls stay in it.
 */
package sdk.main

import sdk.base.CrashExtraCallback
import sdk.base.CrashType
import sdk.base.DeviceInfo
import java.util.HashMap

class CrashExtraProvider : CrashExtraCallback {
    val headers: MutableMap<String, String> = HashMap()
    var root: String = ""

    /**
     * OOM figures are refreshed only for launch, Java and native crashes. For any other type,
     * including null, figures stored by an earlier call are returned as they were. The result is
     * the live field, not a copy.
     */
    override fun getExtras(crashType: CrashType?): Map<out String, String> {
        if (CrashType.LAUNCH === crashType
            || CrashType.JAVA === crashType
            || CrashType.NATIVE === crashType
        ) {
            putOomInfo()
        }
        ensureRoot()
        return headers
    }

    /**
     * The root check runs only until a value is cached. After that the stored "true" or "false"
     * string is reused, because it is no longer empty.
     */
    private fun ensureRoot() {
        if (root.isEmpty()) {
            root = DeviceInfo.isRooted().toString()
        }
        headers.put("root", root)
    }

    private fun putOomInfo() {
        val info = DeviceInfo.getThreadOOMInfo()
        headers.put("vmPeak", info.vmPeak.toString())
        headers.put("vmSize", info.vmSize.toString())
        headers.put("fdCount", info.fdCount.toString())
        headers.put("maxFdCount", info.maxFdCount.toString())
        headers.put("threadCount", info.threadCount.toString())
    }

    init {
        headers.put("git_sha", "6995be5d7b")
        headers.put("git_branch", "HEAD")
        headers.put("abi", System.getProperty("os.arch") ?: "")
        headers.put("sdkVersion", "2.11.0-dev11")
    }
}
