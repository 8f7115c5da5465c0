// Stand-in for the base library's log helper: writes to the Android log.
package sdk.wrapper.baselib.utility;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
