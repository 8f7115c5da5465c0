// Stand-in for the JS-bridge framework's config holder: keeps the SdkConfig it is given (debug logs the bridge traffic).
package sdk.base;

public final class SdkConfigManager {

    private static volatile SdkConfig config = new SdkConfig.Builder().build();

    private SdkConfigManager() {
    }

    public static void init(SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static SdkConfig getConfig() {
        return config;
    }
}
