package com.bytedance.ttgame.sdk.module.account.pojo;

/** The user protocol and privacy policy addresses of the cloud configuration. */
public class ProtocolAddressData {
    public final String userProtocolUrl;
    public final String privatePolicyUrl;

    public ProtocolAddressData(String userProtocolUrl, String privatePolicyUrl) {
        this.userProtocolUrl = userProtocolUrl;
        this.privatePolicyUrl = privatePolicyUrl;
    }
}
