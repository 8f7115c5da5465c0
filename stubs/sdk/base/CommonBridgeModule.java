// Stand-in for the JS-bridge framework's common per-WebView module: the SDK's files call none of its methods, so it offers none.
package sdk.base;

public class CommonBridgeModule {
}
