package com.bytedance.ttgame.module.database.api;

/** A signed-in user's record; the token and user id are stored encrypted. */
@NeedEncryption
public class UserInfoEntity {
    @NeedEncryption
    public String accessToken;
    @NeedEncryption
    public Long userId;
    @EncryptionMark
    public boolean encrypted;

    @Override
    public String toString() {
        return "UserInfoEntity{userId=" + userId + ", encrypted=" + encrypted + "}";
    }
}
