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

        fun ipToString(integer: Int?): String {
            if (integer == null) return ""
            return ((integer.and(0xFF)).toString() + "." + (integer.shr(8).and(0xFF))
                    + "." + (integer.shr(16).and(0xFF)) + "." + (integer.shr(24).and(0xFF)))
        }

    }
}
