package com.bytedance.ttgame.module.cdkey;

import com.google.gson.annotations.SerializedName;

/** JSON body of the GM gift exchange. */
public class GiftExchangeRequest {
    @SerializedName("activity_id")
    public final String activityId;
    @SerializedName("process_id")
    public final String processId;
    @SerializedName("access_token")
    public final String accessToken;
    @SerializedName("device_id")
    public final String deviceId;
    @SerializedName("server_id")
    public final String serverId;
    @SerializedName("role_id")
    public final String roleId;
    @SerializedName("from_source")
    public final String fromSource;

    public GiftExchangeRequest(String activityId, String processId, String accessToken, String deviceId,
                               String serverId, String roleId, String fromSource) {
        this.activityId = activityId;
        this.processId = processId;
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.fromSource = fromSource;
    }
}
