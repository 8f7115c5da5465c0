// Stand-in for the AppLog SDK's manager: the app's AppLog setup (context, aid, channel) and its device id.
package sdk.wrapper.common_business.applog_global;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import sdk.wrapper.common_business.device_register_global.DeviceRegisterManager;

public class AppLogManager {

    private static volatile Context context;
    private static volatile String aid;
    private static volatile String channel;

    /** Gives AppLog the app's context. */
    public static void attach(Context context) {
        AppLogManager.context = context;
    }

    /** Sets up AppLog for the app. */
    public static void init(Context context, String aid, String channel) {
        AppLogManager.context = context;
        AppLogManager.aid = aid;
        AppLogManager.channel = channel;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAid() {
        return aid;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getDeviceId() {
        return DeviceRegisterManager.getDeviceId();
    }

    /** The app's version name ("" when the package manager does not know it). */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
