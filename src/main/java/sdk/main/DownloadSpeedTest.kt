/*
 * Static string helpers that check for dots and colons and format an IPv4 int.
 */
package sdk.main

class DownloadSpeedTest {
    companion object {

        const val TEST_FILE_NAME = "download_speed_test_file"

        fun hasDot(s: String?): Boolean {
            return s != null && s.isNotEmpty() && s.contains(".")
        }

        fun hasColon(s: String?): Boolean {
            return s != null && s.isNotEmpty() && s.contains(":")
        }

        /**
         * Reads the lowest byte first, so 0x0100A8C0 gives 192.168.0.1. Null gives an empty
         * string.
         */
        fun ipToString(ip: Int?): String {
            if (ip == null) return ""
            return ((ip.and(0xFF)).toString() + "." + (ip.shr(8).and(0xFF))
                    + "." + (ip.shr(16).and(0xFF)) + "." + (ip.shr(24).and(0xFF)))
        }

    }
}
