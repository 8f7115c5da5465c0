package sdk.main;

import org.json.JSONObject;

import sdk.base.JsBridgeResult;

/**
 * Short names for the results the bridge modules answer with.
 */
public final class BridgeResultFactory {

    private BridgeResultFactory() {
    }

    public static JsBridgeResult noPrivilege(String msg) {
        return JsBridgeResult.Companion.createNoPrivilege(msg);
    }

    public static JsBridgeResult success(JSONObject data) {
        return JsBridgeResult.Companion.createSuccess(data, "success");
    }

    public static JsBridgeResult error(String msg) {
        return JsBridgeResult.Companion.createError(msg, new JSONObject());
    }
}
