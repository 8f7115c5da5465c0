package sdk.main;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Re-applies the language the game chose when the configuration changes.
 */
public class ConfigChangeListener implements ComponentCallbacks {
    private final Application application;

    public ConfigChangeListener(Application application) {
        this.application = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleHelper.wrapWithSavedLanguage(application);
    }

    @Override
    public void onLowMemory() {
    }
}
