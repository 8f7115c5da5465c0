// Stand-in for the AppLog SDK's id holder: reads the ids DeviceRegisterManager holds.
package g.wrapper.common_business.applog_global;

import sdk.wrapper.common_business.device_register_global.DeviceRegisterManager;

public class AppLogInfoHolder {
    public static String getDeviceId() {
        return DeviceRegisterManager.getDeviceId();
    }

    public static String getInstallId() {
        return DeviceRegisterManager.getInstallId();
    }
}
