// Stand-in for the AppLog SDK's event helper used by the web bridge: same store as AppLogEventSender (kept in memory, sent nowhere).
package sdk.wrapper.common_business.applog_global;

import org.json.JSONObject;

import g.wrapper.common_business.applog_global.AppLogEventSender;

public class AppLogHelper {
    public static void onEvent(String event, JSONObject params) {
        AppLogEventSender.send(event, params);
    }
}
