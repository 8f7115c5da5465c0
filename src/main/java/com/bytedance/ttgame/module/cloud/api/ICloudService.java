package com.bytedance.ttgame.module.cloud.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;

/** The cloud (server-side) login and protocol configuration. */
public interface ICloudService extends IModuleApi {

    boolean isRequestSuccess();

    void loadCloudInfo();

    void loadCloudInfo(ICloudServiceCallback<ProtocolAddressData> callback);

    String userProtocolUrl();

    String privatePolicyUrl();

    boolean isHideLoginWay(int type);

    /** The value of a config key ("display_visitor", "display_visitor_conf" and "pass_emulator" are Booleans). */
    Object fetchValue(String key);
}
