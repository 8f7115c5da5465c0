// Stand-in for the AppLog SDK's common request params: device and install id, aid, os, version, language, channel.
package sdk.wrapper.common_business.device_register_global;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.Map;

import sdk.wrapper.common_business.applog_global.AppLogManager;

public class CommonParamsUtil {

    /** Puts the common params (those known so far) into params; withDeviceInfo adds os_version and device_model. */
    public static void fillCommonParams(Map<String, Object> params, boolean withDeviceInfo) {
        put(params, "device_id", DeviceRegisterManager.getDeviceId());
        put(params, "install_id", DeviceRegisterManager.getInstallId());
        put(params, "aid", AppLogManager.getAid());
        put(params, "os", "android");
        Context context = AppLogManager.getContext();
        put(params, "version", context == null ? null : AppLogManager.getAppVersion(context));
        put(params, "language", Locale.getDefault().getLanguage());
        put(params, "channel", AppLogManager.getChannel());
        if (withDeviceInfo) {
            put(params, "os_version", Build.VERSION.RELEASE);
            put(params, "device_model", Build.MODEL);
        }
    }

    private static void put(Map<String, Object> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
