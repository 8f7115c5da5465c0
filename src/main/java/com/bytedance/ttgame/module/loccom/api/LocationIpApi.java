package com.bytedance.ttgame.module.loccom.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * IP-location API of the SDK server. When it cannot place {@code ip} (absent, private or unknown), the server locates the caller's own address.
 */
public interface LocationIpApi {

    @GET("/gsdk/location/ip")
    Call<BaseResponse> getLocationByIp(@Query("language") String language,
                                       @Query("ip") String ip,
                                       @Query("flag") int flag);
}
