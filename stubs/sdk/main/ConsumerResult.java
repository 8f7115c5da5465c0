// Stand-in for the log-fetch library's consumer result.
package sdk.main;

import org.json.JSONObject;

public class ConsumerResult {
    public final boolean success;
    public final String message;
    public final JSONObject extra;

    private ConsumerResult(boolean success, String message, JSONObject extra) {
        this.success = success;
        this.message = message;
        this.extra = extra;
    }

    public static ConsumerResult build(boolean success, String message, JSONObject extra) {
        return new ConsumerResult(success, message, extra);
    }
}
