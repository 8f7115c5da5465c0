package sdk.base;

import org.json.JSONObject;

import sdk.main.MonitorManager;

/**
 * Reports an SDK event to the game's APM back-end (MonitorManager): status is what happened (category),
 * duration the measured values (metric).
 */
public class MonitorReporter {
    public static void reportEvent(String event, JSONObject status, JSONObject duration, JSONObject extra) {
        MonitorManager.INSTANCE.reportEvent(event, duration, status, extra);
    }
}
