// Stand-in for the network stack's success recorder: keeps the time of the last success per host type and service.
package sdk.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestSuccessRecorder {
    private static final Map<String, Long> LAST_SUCCESS = new ConcurrentHashMap<>();

    public static void record(String requestHostType, String service) {
        LAST_SUCCESS.put(requestHostType + "|" + service, System.currentTimeMillis());
    }

    /** 0 when never recorded */
    public static long lastSuccess(String requestHostType, String service) {
        Long time = LAST_SUCCESS.get(requestHostType + "|" + service);
        return time == null ? 0 : time;
    }
}
