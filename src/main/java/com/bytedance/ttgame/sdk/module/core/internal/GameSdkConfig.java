package com.bytedance.ttgame.sdk.module.core.internal;

import java.util.UUID;

/**
 * Process-wide session state: the signed-in user (written by the account module), the login id, GM patch version.
 */
public class GameSdkConfig {
    /** The BOE lane header ("prod" when BOE is off). */
    public static volatile String boeHeader = "prod";

    private static volatile String gmPatchVersion = "";
    private static volatile String loginId = "";
    private static volatile int uiFlag = -1;
    private static volatile String uniqueId = "";
    private static volatile String uniqueIdLast = "";
    private static volatile long userId = 0;
    private static volatile String accessToken = "";
    private static volatile String userCreateTime = "";
    private static volatile String adid = "";

    public static String getGMPatchVersion() {
        return gmPatchVersion;
    }

    public static void setGMPatchVersion(String version) {
        gmPatchVersion = version == null ? "" : version;
    }

    /** Starts a new login id for this launch. */
    public static void setLoginId() {
        loginId = UUID.randomUUID().toString();
    }

    public static String getLoginId() {
        return loginId;
    }

    public static void setUiFlag(int flag) {
        uiFlag = flag;
    }

    /** The signed-in user's sdk open id; "" when nobody is signed in. */
    public static String getUniqueId() {
        return uniqueId;
    }

    public static void setUniqueId(String id) {
        uniqueId = id == null ? "" : id;
        if (!uniqueId.isEmpty()) {
            uniqueIdLast = uniqueId;
        }
    }

    /** The last user that was signed in (kept after sign-out). */
    public static String getsUniqueIdLast() {
        return uniqueIdLast;
    }

    /** The signed-in user's id; 0 when nobody is signed in. */
    public static long getsUserId() {
        return userId;
    }

    public static void setsUserId(long id) {
        userId = id;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token == null ? "" : token;
    }

    public static String getUserCreateTime() {
        return userCreateTime;
    }

    public static void setUserCreateTime(String time) {
        userCreateTime = time == null ? "" : time;
    }

    /** The advertising id ("" when none is known). */
    public static String getAdid() {
        return adid;
    }
}
