package com.bytedance.ttgame.rocketapi.account;

/**
 * The current user as the account module sees it; answers live (null user id when signed out).
 */
public interface BsdkUserInfoContext {
    String getUserId();

    String getUserType();
}
