package com.bytedance.ttgame.sdk.module.utils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

public class I18nUtils {

    /** Whether the game's config puts it in the America region ("region": "us" in gsdk_config.json). */
    public static boolean isAmerica() {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        SdkConfig config = service == null ? null : service.getSdkConfig();
        return config != null && "us".equalsIgnoreCase(config.rawConfig.optString("region"));
    }
}
