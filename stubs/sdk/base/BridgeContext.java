// Stand-in for the JS-bridge framework's call context: the common type of every bridge call's context.
package sdk.base;

public interface BridgeContext {
}
