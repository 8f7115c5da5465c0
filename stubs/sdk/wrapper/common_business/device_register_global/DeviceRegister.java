// Stand-in for the AppLog SDK's device-register facade: reads the ids DeviceRegisterManager holds.
package sdk.wrapper.common_business.device_register_global;

public class DeviceRegister {
    public static String getDeviceId() {
        return DeviceRegisterManager.getDeviceId();
    }

    public static String getInstallId() {
        return DeviceRegisterManager.getInstallId();
    }
}
