// Stand-in for the APM's fetched settings: an in-memory config (empty until updated) with update listeners.
package sdk.base;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorSettings {

    public interface OnUpdateListener {
        void onUpdate(JSONObject settings);
    }

    private static final MonitorSettings INSTANCE = new MonitorSettings();

    private volatile JSONObject config = new JSONObject();
    private final List<OnUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static MonitorSettings getInstance(Context context) {
        return INSTANCE;
    }

    public MonitorSettings load() {
        return this;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        listeners.add(listener);
    }

    /** what a settings answer from the monitor server would do */
    public void update(JSONObject settings) {
        config = settings;
        for (OnUpdateListener l : listeners) {
            l.onUpdate(settings);
        }
    }
}
