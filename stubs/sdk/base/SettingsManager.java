// Stand-in for the settings SDK's manager: fetches the app settings through the app's SettingsConfigProvider on a worker
// thread, keeps the latest in memory, feeds the obtained settings objects and tells the registered listeners.
package sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.wrapper.news_common.service_manager.ServiceManager;

public final class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();
    private static final Map<Class<?>, Object> SETTINGS = new ConcurrentHashMap<>();
    private static final List<Registration> LISTENERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "settings-refresh");
        t.setDaemon(true);
        return t;
    });
    private static volatile SettingsData latest;

    private final Scoped scoped = new Scoped();

    private SettingsManager() {
    }

    /** Fetches the settings; a refresh that is not forced is dropped while another one is on its way. */
    public static void refresh(boolean force) {
        if (!force && PENDING.get() > 0) {
            return;
        }
        PENDING.incrementAndGet();
        WORKER.execute(() -> {
            try {
                fetch();
            } finally {
                PENDING.decrementAndGet();
            }
        });
    }

    private static void fetch() {
        SettingsConfigProvider provider = ServiceManager.getService(SettingsConfigProvider.class);
        if (provider == null) {
            return;
        }
        SettingsData data;
        try {
            data = provider.fetchSettings();
        } catch (Exception e) {
            return;
        }
        if (data == null) {
            return;
        }
        latest = data;
        for (Object settings : SETTINGS.values()) {
            if (settings instanceof SettingsUpdateListener) {
                ((SettingsUpdateListener) settings).onSettingsUpdate(data);
            }
        }
        for (Registration registration : LISTENERS) {
            if (registration.mainThread) {
                new Handler(Looper.getMainLooper()).post(() -> registration.listener.onSettingsUpdate(data));
            } else {
                registration.listener.onSettingsUpdate(data);
            }
        }
    }

    /** The one settings object of the class, fed with the latest settings when it listens for them. */
    public static <T> T obtain(Class<T> clazz) {
        return clazz.cast(SETTINGS.computeIfAbsent(clazz, c -> {
            Object settings;
            try {
                settings = c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create settings " + c.getName(), e);
            }
            SettingsData data = latest;
            if (data != null && settings instanceof SettingsUpdateListener) {
                ((SettingsUpdateListener) settings).onSettingsUpdate(data);
            }
            return settings;
        }));
    }

    public static void register(SettingsUpdateListener listener, boolean mainThread) {
        LISTENERS.add(new Registration(listener, mainThread));
    }

    public static void unregister(SettingsUpdateListener listener) {
        for (Registration registration : LISTENERS) {
            if (registration.listener == listener) {
                LISTENERS.remove(registration);
            }
        }
    }

    public static SettingsManager getInstance(Context context) {
        return INSTANCE;
    }

    public Scoped scoped() {
        return scoped;
    }

    /** The app-wide settings: the latest settings JSON and its listeners. */
    public static final class Scoped {
        public JSONObject getSettingsJson() {
            SettingsData data = latest;
            return data != null ? data.getAppSettings() : new JSONObject();
        }

        public void addUpdateListener(SettingsUpdateListener listener) {
            register(listener, false);
        }
    }

    private static final class Registration {
        final SettingsUpdateListener listener;
        final boolean mainThread;

        Registration(SettingsUpdateListener listener, boolean mainThread) {
            this.listener = listener;
            this.mainThread = mainThread;
        }
    }
}
