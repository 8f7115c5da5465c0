package com.bytedance.ttgame.module.gameinfo;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Game-info API of the SDK server.
 */
public interface Request {

    @GET("/gsdk/gameinfo/server_list")
    Call<GameInfoResponse<ServerList>> getServerList(@Query("game_version") String gameVersion,
                                                     @Query("sdk_open_id") String sdkOpenId);

    @GET("/gsdk/gameinfo/server_role_list")
    Call<GameInfoResponse<ServerRoleList>> getServerAndRoleList(@Query("game_version") String gameVersion,
                                                                @Query("sdk_open_id") String sdkOpenId);

    @GET("/gsdk/gameinfo/role_list")
    Call<GameInfoResponse<RoleList>> getRoleList(@Query("sdk_open_id") String sdkOpenId);
}
