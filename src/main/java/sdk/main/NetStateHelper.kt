package sdk.main

import android.content.Context
import android.net.ConnectivityManager

/**
 * The current network: 0 none, 1 Wi-Fi, 2 mobile, 3 other.
 */
object NetStateHelper {
    const val NET_NONE = 0
    const val NET_WIFI = 1
    const val NET_MOBILE = 2
    const val NET_OTHER = 3

    @Suppress("DEPRECATION")
    fun getNetState(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NET_NONE
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected) return NET_NONE
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NET_WIFI
            ConnectivityManager.TYPE_MOBILE -> NET_MOBILE
            else -> NET_OTHER
        }
    }
}
