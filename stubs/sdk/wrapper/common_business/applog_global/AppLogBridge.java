// Stand-in for the AppLog SDK's bridge: keeps the custom params and user id it is given (read back with the getters); sends nothing.
package sdk.wrapper.common_business.applog_global;

import android.os.Bundle;

import org.json.JSONObject;

public class AppLogBridge {

    /** Told about AppLog sessions. */
    public interface SessionHook {
        void onSessionStart(long timestamp, String sessionId, JSONObject sessionParams);

        void onSessionEnd(long timestamp, String sessionId, JSONObject eventParams);

        void onTick(long timestamp);
    }

    private static volatile Bundle customParams;
    private static volatile long userId;

    public static void setCustomParams(Bundle params) {
        customParams = params;
    }

    public static Bundle getCustomParams() {
        return customParams;
    }

    public static void setUserId(long id) {
        userId = id;
    }

    public static long getUserId() {
        return userId;
    }
}
