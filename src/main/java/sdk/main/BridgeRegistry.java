package sdk.main;

/**
 * Registers the SDK's global bridge modules (AppBridge, DeviceBridge) with the bridge framework, and lets the framework
 * allow non-public methods only to pages on the bridge whitelist.
 */
public class BridgeRegistry {

    private static final BridgeRegistry INSTANCE = new BridgeRegistry();

    public static BridgeRegistry getInstance() {
        return INSTANCE;
    }

    public void register() {
        sdk.base.BridgeRegistry.setSafeUrlChecker(BridgeWhitelist::isSafeDomain);
        sdk.base.BridgeRegistry.registerGlobalModule(new AppBridge());
        sdk.base.BridgeRegistry.registerGlobalModule(new DeviceBridge());
    }
}
