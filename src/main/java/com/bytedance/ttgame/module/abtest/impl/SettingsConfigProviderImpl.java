package com.bytedance.ttgame.module.abtest.impl;

import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sdk.base.ApiResponse;
import sdk.base.SettingsManager;

/** Asks the settings server for the settings of the registered experiments, for the cached user. */
class SettingsConfigProviderImpl implements SettingsConfigProvider {

    @Override
    public SettingsData fetchSettings() throws Exception {
        ABTestService service = (ABTestService) ModuleManager.INSTANCE.getService(IABTestService.class);
        Map<String, Object> body = new HashMap<>();
        body.put("sdk_open_id", service.getSdkOpenId());
        body.put("create_time", service.getCreateTime());
        body.put("experiments", SettingsManager.obtain(GsdkABTestSettings.class).experiments());
        ApiResponse<JsonObject> response = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(ABSettingsApi.class)
                .fetchSettings(true, body)
                .execute();
        JsonObject result = response.body();
        if (!response.isSuccessful() || result == null || !result.has("data")) {
            return null;
        }
        JsonObject settings = result.getAsJsonObject("data").getAsJsonObject("settings");
        return new SettingsData(new JSONObject(settings != null ? settings.toString() : "{}"));
    }
}
