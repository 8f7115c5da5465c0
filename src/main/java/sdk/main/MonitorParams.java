package sdk.main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the status, duration and extra JSON of a monitor event.
 */
public final class MonitorParams {

    private MonitorParams() {
    }

    public static JSONObject of(int code) throws JSONException {
        return new JSONObject().put("status", code);
    }

    public static JSONObject of() {
        return new JSONObject();
    }

    public static JSONObject of(JSONObject extra) {
        return extra;
    }
}
