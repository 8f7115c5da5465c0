package sdk.main;

/**
 * Base of the SDK's global bridge modules: holds the safety check their methods apply.
 */
public abstract class BaseBridgeModule {

    protected final BridgeSafety safety;

    protected BaseBridgeModule(BridgeSafety safety) {
        this.safety = safety;
    }
}
