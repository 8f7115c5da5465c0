package sdk.main;

import sdk.base.BridgeContext;

/**
 * Decides whether the page behind a bridge call may use a module's protected methods.
 */
public interface BridgeSafety {

    boolean isSafeUrl(BridgeContext context);
}
