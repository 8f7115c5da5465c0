// Stand-in for the APM duration API: keeps the reports with ApmMonitor's records; sends nothing.
package sdk.base;

import org.json.JSONObject;

public class ApmDurationMonitor {
    public static void monitorDuration(String serviceName, JSONObject duration, JSONObject logExtra) {
        ApmMonitor.record("monitorDuration", "serviceName", serviceName, "duration", duration, "logExtra", logExtra);
    }

    public static void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject logExtra) {
        ApmMonitor.record("monitorStatusAndDuration", "serviceName", serviceName, "status", status,
                "duration", duration, "logExtra", logExtra);
    }
}
