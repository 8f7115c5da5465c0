// Stand-in for the settings SDK's one-shot fetch: asks the app's SettingsConfigProvider (the same settings server as
// SettingsManager) on a worker thread and hands the settings, or null when there are none, to the caller.
package sdk.base;

import android.content.Context;

import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.SettingsData;

import sdk.wrapper.news_common.service_manager.ServiceManager;

public class SettingsFetcher {

    public interface ResultCallback {
        void onResult(SettingsData data);
    }

    public static class SettingsRequest {
        public void onResult(ResultCallback callback) {
            Thread worker = new Thread(() -> {
                SettingsData data = null;
                SettingsConfigProvider provider = ServiceManager.getService(SettingsConfigProvider.class);
                if (provider != null) {
                    try {
                        data = provider.fetchSettings();
                    } catch (Exception ignore) {
                    }
                }
                callback.onResult(data);
            }, "settings-fetch");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private static final SettingsFetcher INSTANCE = new SettingsFetcher();

    public static SettingsFetcher getInstance(Context context) {
        return INSTANCE;
    }

    public SettingsRequest requestSettings() {
        return new SettingsRequest();
    }
}
