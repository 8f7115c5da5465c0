// Stand-in for the network stack's global switches: in-memory booleans, all off unless set.
package sdk.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalConfig {
    private static final Map<String, Boolean> VALUES = new ConcurrentHashMap<>();

    public static boolean getBoolean(String key) {
        Boolean value = VALUES.get(key);
        return value != null && value;
    }

    public static void putBoolean(String key, boolean value) {
        VALUES.put(key, value);
    }
}
