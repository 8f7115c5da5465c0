// Stand-in for the APM start config and its builder: plain fields holding what the SDK sets.
package sdk.base;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class MonitorConfig {

    /** the host's view of the events the agent reports */
    public interface EventCallback {
        void onEvent(String type, JSONObject data);
    }

    /** params the agent asks for at report time (device id, user id, session) */
    public interface DynamicParams {
        Map<String, String> getParams();
    }

    public String aid;
    public DynamicParams dynamicParams;
    public String deviceId;
    public String appVersion;
    public String updateVersionCode;
    public boolean enableNetMonitor;
    public boolean enableTrafficMonitor;
    public long delayTime;
    public boolean enableLogRecovery;
    public boolean enableWebViewMonitor;
    public JSONObject header;
    public EventCallback eventCallback;
    public List<String> configUrls;
    public List<String> defaultReportUrls;
    public List<String> exceptionUrls;
    public String channel;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final MonitorConfig c = new MonitorConfig();

        public Builder aid(String aid) { c.aid = aid; return this; }
        public Builder dynamicParams(DynamicParams p) { c.dynamicParams = p; return this; }
        public Builder deviceId(String v) { c.deviceId = v; return this; }
        public Builder appVersion(String v) { c.appVersion = v; return this; }
        public Builder updateVersionCode(String v) { c.updateVersionCode = v; return this; }
        public Builder enableNetMonitor(boolean v) { c.enableNetMonitor = v; return this; }
        public Builder enableTrafficMonitor(boolean v) { c.enableTrafficMonitor = v; return this; }
        public Builder delayTime(long v) { c.delayTime = v; return this; }
        public Builder enableLogRecovery(boolean v) { c.enableLogRecovery = v; return this; }
        public Builder enableWebViewMonitor(boolean v) { c.enableWebViewMonitor = v; return this; }
        public Builder header(JSONObject v) { c.header = v; return this; }
        public Builder eventCallback(EventCallback v) { c.eventCallback = v; return this; }
        public Builder configUrls(List<String> v) { c.configUrls = v; return this; }
        public Builder defaultReportUrls(List<String> v) { c.defaultReportUrls = v; return this; }
        public Builder exceptionUrls(List<String> v) { c.exceptionUrls = v; return this; }
        public Builder channel(String v) { c.channel = v; return this; }

        public MonitorConfig build() {
            return c;
        }
    }
}
