package com.bytedance.ttgame.module.bridge.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

/**
 * The SDK server's web-bridge API: GET {url} (the caller passes "/gsdk/web/whitelist") answers the bridge whitelist.
 */
public interface IBridgeApi {

    @GET
    Call<WhiteListInfo> fetchBridgeWhiteList(@Header("X-Gsdk-Common-Params") boolean addCommonParams, @Url String url);
}
