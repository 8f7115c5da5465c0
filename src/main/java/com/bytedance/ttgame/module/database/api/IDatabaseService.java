package com.bytedance.ttgame.module.database.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK database. The user info DAOs store their entities encrypted and read them back decrypted. */
public interface IDatabaseService extends IModuleApi {

    void init();

    RequestCloudDao requestCloudDao();

    UserInfoDao getUserInfoDao();

    FusionUserInfoDao getFusionUserInfoDao();

    FusionUserInfoDao loadFusionUserInfoDao();
}
