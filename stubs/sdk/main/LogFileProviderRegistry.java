// Stand-in for the log-fetch library's provider registry: keeps the registered providers.
package sdk.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogFileProviderRegistry {
    public static final List<LogFileProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    public static void register(LogFileProvider provider) {
        PROVIDERS.add(provider);
    }
}
