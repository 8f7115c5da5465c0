package com.bytedance.ttgame.sdk.module.core.internal;

public class ChannelConstants {
    /** Base URL of the SDK server (a placeholder; the network layer redirects it, see gsdk.standin.url). */
    public static final String GSDK_SERVER_URL = "https://gsdk.example/";
}
