package com.bytedance.ttgame.rocketapi.account;

/** Sign-in result on a poor network: the user plus whether it was confirmed by the server. */
public class PeerNetworkUserInfoResult {
    public UserInfoResult userInfo;
    public boolean verified;
}
