package com.bytedance.ttgame.module.abtest.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

public interface IABTestService extends IModuleApi {

    void registerExperiment(String key, String desc, String owner, String defaultValue);

    String getExperimentValue(String key);

    /** The listener hears the next settings update once. */
    void registerListener(ABSettingUpdateListener listener);
}
