// Stand-in for the game-protect SDK's start configuration: a plain value holder.
package com.bytedance.gameprotect;

import android.content.Context;

public class UserConfig {
    private final Context context;
    private final String appId;
    private final String productFlavor;
    private final int region;
    private final boolean sandbox;
    private final boolean usePacketChannel;

    private UserConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.productFlavor = builder.productFlavor;
        this.region = builder.region;
        this.sandbox = builder.sandbox;
        this.usePacketChannel = builder.usePacketChannel;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getProductFlavor() {
        return productFlavor;
    }

    public int getRegion() {
        return region;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public boolean isUsePacketChannel() {
        return usePacketChannel;
    }

    public static class Builder {
        private final Context context;
        private final String appId;
        private String productFlavor;
        private int region;
        private boolean sandbox;
        private boolean usePacketChannel;

        public Builder(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public Builder setProductFlavor(String productFlavor) {
            this.productFlavor = productFlavor;
            return this;
        }

        public Builder setRegion(int region) {
            this.region = region;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder setUsePacketChannel(boolean usePacketChannel) {
            this.usePacketChannel = usePacketChannel;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
