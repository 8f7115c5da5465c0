package com.bytedance.ttgame.module.loccom.api.model;

public final class ResponseCode {
    /** the location request could not be built (no network service or API) */
    public static final int GET_IP_ERROR = -1001;
    /** the location request failed or its answer was not usable */
    public static final int NET_ERROR = -1002;

    private ResponseCode() {
    }
}
