// Stand-in for the crash SDK's upload config: keeps the crash upload URLs (nothing is uploaded).
package sdk.base;

public class ConfigManager {
    private volatile String javaCrashUrl;
    private volatile String launchCrashUrl;
    private volatile String nativeCrashUrl;

    public void setJavaCrashUrl(String url) { javaCrashUrl = url; }
    public void setLaunchCrashUrl(String url) { launchCrashUrl = url; }
    public void setNativeCrashUrl(String url) { nativeCrashUrl = url; }

    public String getJavaCrashUrl() { return javaCrashUrl; }
    public String getLaunchCrashUrl() { return launchCrashUrl; }
    public String getNativeCrashUrl() { return nativeCrashUrl; }
}
