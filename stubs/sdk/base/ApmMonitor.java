// Stand-in for the APM report API: keeps every report in memory (method + named parts) so it can be read back; sends nothing.
package sdk.base;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ApmMonitor {

    public static class Record {
        public final String method;
        public final Map<String, Object> parts;

        Record(String method, Map<String, Object> parts) {
            this.method = method;
            this.parts = parts;
        }

        public Object get(String part) {
            return parts.get(part);
        }

        @Override
        public String toString() {
            return method + parts;
        }
    }

    public static final List<Record> RECORDS = new CopyOnWriteArrayList<>();
    /** log types switched off (as the APM settings would); all are on unless listed */
    public static final Set<String> DISABLED_LOG_TYPES = new CopyOnWriteArraySet<>();

    public static List<Record> records(String method) {
        List<Record> out = new ArrayList<>();
        for (Record r : RECORDS) {
            if (r.method.equals(method)) {
                out.add(r);
            }
        }
        return out;
    }

    static void record(String method, Object... namesAndValues) {
        Map<String, Object> parts = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            parts.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        RECORDS.add(new Record(method, parts));
        MonitorConfig config = ApmAgent.getInstance().getConfig();
        if (config != null && config.eventCallback != null) {
            config.eventCallback.onEvent(method, new JSONObject(parts));
        }
    }

    public static boolean getLogTypeSwitch(String logType) {
        return !DISABLED_LOG_TYPES.contains(logType);
    }

    public static void monitorCommonLog(String logType, JSONObject log) {
        record("monitorCommonLog", "logType", logType, "log", log);
    }

    public static void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        record("monitorSLA", "duration", duration, "sendTime", sendTime, "url", url, "ip", ip,
                "traceCode", traceCode, "status", status, "extra", extra);
    }

    public static void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        record("monitorApiError", "duration", duration, "sendTime", sendTime, "url", url, "ip", ip,
                "traceCode", traceCode, "status", status, "extra", extra);
    }

    public static void monitorDirectOnTimer(String name, String subName, float value) {
        record("monitorDirectOnTimer", "name", name, "subName", subName, "value", value);
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject logExtra) {
        record("monitorStatusRate", "serviceName", serviceName, "status", status, "logExtra", logExtra);
    }

    public static void monitorEvent(String serviceName, JSONObject metric, JSONObject category, JSONObject logExtra) {
        record("monitorEvent", "serviceName", serviceName, "metric", metric, "category", category, "logExtra", logExtra);
    }
}
