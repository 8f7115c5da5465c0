package com.bytedance.ttgame.module.redpacket.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.redpacket.pojo.RedPackageResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The red-packet server: relates the invitation code to the user; answers {"code", "message"} (code 0 = related). */
public interface IRedPacketRelate {

    @POST("/gsdk/redpacket/relation")
    Call<RedPackageResponse> buildRelation(@Header("X-Gsdk-Common-Params") boolean addCommonParams,
                                           @Body Map<String, Object> params);
}
