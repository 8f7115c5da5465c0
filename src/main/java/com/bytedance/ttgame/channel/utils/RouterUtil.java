package com.bytedance.ttgame.channel.utils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * Whether a deep link belongs to the SDK's router: its scheme is the game's "routerScheme" in gsdk_config.json.
 */
public class RouterUtil {
    public static boolean isRouteMatch(String scheme) {
        if (scheme == null) {
            return false;
        }
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        SdkConfig config = service == null ? null : service.getSdkConfig();
        String routerScheme = config == null ? "" : config.rawConfig.optString("routerScheme");
        return !routerScheme.isEmpty() && routerScheme.equalsIgnoreCase(scheme);
    }
}
