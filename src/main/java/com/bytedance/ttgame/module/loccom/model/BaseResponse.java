package com.bytedance.ttgame.module.loccom.model;

import com.google.gson.annotations.SerializedName;

/** Body of the IP-location request: {code, message, data: LocationBean}. */
public class BaseResponse {
    @SerializedName("data")
    private LocationBean locationBean;

    public LocationBean getLocationBean() {
        return locationBean;
    }
}
