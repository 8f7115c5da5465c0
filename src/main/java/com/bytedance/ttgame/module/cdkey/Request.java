package com.bytedance.ttgame.module.cdkey;

import com.bytedance.retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The activity server: both answer {"code", "message"} (code 0 = exchanged). */
public interface Request {

    @FormUrlEncoded
    @POST("/gsdk/cdkey/exchange")
    Call<ExchangeResponse> cdkeyExchange(@Field("app_id") String appId, @Field("aid") String aid,
                                         @Field("cdkey") String cdkey, @Field("access_token") String accessToken,
                                         @Field("role_id") String roleId, @Field("server_id") String serverId);

    @POST("/gsdk/gift/gm_exchange")
    Call<ExchangeResponse> gmGiftExchange(@Query("app_id") String appId, @Body GiftExchangeRequest body);
}
