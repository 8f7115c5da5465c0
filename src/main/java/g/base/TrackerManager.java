package g.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The common tracking params of this process (e.g. gm_patch_version).
 */
public class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();

    private final Map<String, String> params = new ConcurrentHashMap<>();

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public String get(String key) {
        return params.get(key);
    }
}
