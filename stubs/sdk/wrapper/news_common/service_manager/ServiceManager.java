// Stand-in for the settings SDK's service locator: a static map from interface to the app's implementation.
package sdk.wrapper.news_common.service_manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static <T> void register(Class<T> clazz, T impl) {
        SERVICES.put(clazz, impl);
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }
}
