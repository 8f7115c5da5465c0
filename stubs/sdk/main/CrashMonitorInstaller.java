// Stand-in for the crash-guard library's installer: installs a default uncaught-exception handler that asks the plugins first.
package sdk.main;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashMonitorInstaller {

    /** told about every uncaught crash no plugin took */
    public interface CrashCallback {
        void onCrash(Thread thread, Throwable throwable);
    }

    public static class Config {
        final Application application;
        final CrashCallback crashCallback;
        final List<ExceptionPlugin> plugins;

        Config(Application application, CrashCallback crashCallback, List<ExceptionPlugin> plugins) {
            this.application = application;
            this.crashCallback = crashCallback;
            this.plugins = plugins;
        }
    }

    public static class Builder {
        private final Application application;
        private CrashCallback crashCallback;
        private final List<ExceptionPlugin> plugins = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setCrashCallback(CrashCallback callback) {
            this.crashCallback = callback;
            return this;
        }

        public Builder addPlugin(ExceptionPlugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Config build() {
            return new Config(application, crashCallback, Collections.unmodifiableList(new ArrayList<>(plugins)));
        }
    }

    private static volatile CrashMonitorInstaller instance =
            new CrashMonitorInstaller(new Config(null, null, Collections.<ExceptionPlugin>emptyList()));

    private final Config config;
    private volatile boolean registered;

    private CrashMonitorInstaller(Config config) {
        this.config = config;
    }

    public static void install(Config config) {
        instance = new CrashMonitorInstaller(config);
    }

    public static CrashMonitorInstaller getInstance() {
        return instance;
    }

    public List<ExceptionPlugin> getPlugins() {
        return config.plugins;
    }

    public synchronized void start(StartStrategy strategy) {
        if (strategy == StartStrategy.IMMEDIATE) {
            for (ExceptionPlugin plugin : config.plugins) {
                if (plugin.isEnabled()) {
                    plugin.start();
                }
            }
            return;
        }
        if (registered) {
            return;
        }
        registered = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            for (ExceptionPlugin plugin : config.plugins) {
                try {
                    if (plugin.isEnabled() && plugin.handleUncaughtException(thread, throwable)) {
                        return;
                    }
                } catch (Throwable ignore) {
                }
            }
            if (config.crashCallback != null) {
                try {
                    config.crashCallback.onCrash(thread, throwable);
                } catch (Throwable ignore) {
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                throwable.printStackTrace();
            }
        });
    }
}
