package com.bytedance.ttgame.module.abtest.impl;

import com.bytedance.retrofit2.Call;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The settings server: answers {"message", "data": {"settings": {app settings}}} for the registered experiments. */
public interface ABSettingsApi {

    @POST("/service/settings/v3/")
    Call<JsonObject> fetchSettings(@Header("X-Gsdk-Common-Params") boolean addCommonParams,
                                   @Body Map<String, Object> body);
}
