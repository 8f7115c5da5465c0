// Stand-in for the AppLog SDK's device registration: the one holder of the device and install ids (given by the SDK server's init answer) and of the install's openudid.
package sdk.wrapper.common_business.device_register_global;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceRegisterManager {

    private static final String PREFS = "applog_stats";
    private static final String KEY_OPENUDID = "openudid";

    private static volatile String deviceId = "";
    private static volatile String installId = "";

    /** The registered device id, "" until registered. */
    public static String getDeviceId() {
        return deviceId;
    }

    /** The registered install id, "" until registered. */
    public static String getInstallId() {
        return installId;
    }

    /** Keeps the ids the server assigned to this device and install. */
    public static void onDeviceRegistered(String deviceId, String installId) {
        DeviceRegisterManager.deviceId = deviceId == null ? "" : deviceId;
        DeviceRegisterManager.installId = installId == null ? "" : installId;
    }

    /** This install's device key sent with registration: made once, kept in the app's preferences. */
    public static synchronized String getOpenUdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openUdid = prefs.getString(KEY_OPENUDID, null);
        if (openUdid == null) {
            openUdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_OPENUDID, openUdid).apply();
        }
        return openUdid;
    }
}
