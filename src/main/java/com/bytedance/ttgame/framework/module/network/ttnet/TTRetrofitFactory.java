package com.bytedance.ttgame.framework.module.network.ttnet;

import com.bytedance.retrofit2.Retrofit;

/**
 * Makes the retrofit clients; remembers the app identity and BOE switch given at SDK init.
 */
public class TTRetrofitFactory {
    private static String packageName;
    private static String versionCode;
    private static boolean boeFlagOpen;
    private static String boeHeader;

    public static void init(String packageName, String versionCode, boolean boeFlagOpen, String boeHeader) {
        TTRetrofitFactory.packageName = packageName;
        TTRetrofitFactory.versionCode = versionCode;
        TTRetrofitFactory.boeFlagOpen = boeFlagOpen;
        TTRetrofitFactory.boeHeader = boeHeader;
    }

    public static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit(baseUrl);
    }
}
