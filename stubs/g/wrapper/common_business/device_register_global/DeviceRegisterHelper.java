// Stand-in for the AppLog SDK's device-register helper: the common params as strings.
package g.wrapper.common_business.device_register_global;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.wrapper.common_business.device_register_global.CommonParamsUtil;

public class DeviceRegisterHelper {

    /** Puts device id, install id, aid, os, version, language, channel (and, with withDeviceInfo, os_version, device_model). */
    public static void fillBasicData(Map<String, String> params, boolean withDeviceInfo) {
        Map<String, Object> all = new LinkedHashMap<>();
        CommonParamsUtil.fillCommonParams(all, withDeviceInfo);
        for (Map.Entry<String, Object> e : all.entrySet()) {
            params.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }
}
