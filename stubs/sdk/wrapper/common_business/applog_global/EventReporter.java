// Stand-in for the AppLog SDK's event reporter: same store as AppLogEventSender (kept in memory, sent nowhere).
package sdk.wrapper.common_business.applog_global;

import org.json.JSONObject;

import g.wrapper.common_business.applog_global.AppLogEventSender;

public class EventReporter {
    public static void onEvent(String event, JSONObject params) {
        AppLogEventSender.send(event, params);
    }
}
