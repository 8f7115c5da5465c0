package com.bytedance.ttgame.module.database.api;

import java.util.List;

public interface UserInfoDao {

    @Encryption
    void insert(UserInfoEntity userInfo);

    @Decryption
    List<UserInfoEntity> loadAll();
}
