package com.bytedance.ttgame.sdk.module.core.internal.network.ttnet;

import java.util.UUID;

/**
 * Process-wide network context: the signed-in user, the location provider and the client uuid.
 */
public class TTNetUtil {

    public interface UserInfoContext {
        String getUserId();
    }

    public interface LocationContext {
        String getCountry();

        String getCity();
    }

    private static volatile UserInfoContext userInfoContext;
    private static volatile LocationContext locationContext;
    private static volatile String clientUuid;

    public static void setUserInfoContext(UserInfoContext context) {
        userInfoContext = context;
    }

    /** Sets the location provider. */
    public static void setLocationContext(LocationContext context) {
        locationContext = context;
    }

    public static String getClientUuid() {
        return clientUuid;
    }

    public static void setClientUuid(String uuid) {
        clientUuid = uuid;
    }

    public static String generateClientUuid() {
        return UUID.randomUUID().toString();
    }
}
