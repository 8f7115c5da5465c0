package com.bytedance.ttgame.framework.module.network.ttnet;

import com.bytedance.retrofit2.Retrofit;

/**
 * Makes the retrofit clients; remembers the BOE switch and lane given at SDK init, which the clients send.
 */
public class TTRetrofitFactory {
    /** Request header that names the BOE lane while BOE is on. */
    public static final String BOE_LANE_HEADER = "X-Gsdk-Boe-Lane";

    private static boolean boeFlagOpen;
    private static String boeHeader;

    public static void init(String packageName, String versionCode, boolean boeFlagOpen, String boeHeader) {
        TTRetrofitFactory.boeFlagOpen = boeFlagOpen;
        TTRetrofitFactory.boeHeader = boeHeader;
    }

    public static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit(baseUrl);
    }

    /** The lane the clients send with each request, or null while BOE is off. */
    public static String getBoeLane() {
        return boeFlagOpen ? boeHeader : null;
    }
}
