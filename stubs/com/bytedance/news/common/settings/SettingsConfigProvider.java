// Stand-in for the settings SDK's config hook: the app hands the settings library the way to fetch its settings.
package com.bytedance.news.common.settings;

import com.bytedance.news.common.settings.api.SettingsData;

public interface SettingsConfigProvider {

    /** Fetches the app settings synchronously (called on the settings worker thread); null when there are none. */
    SettingsData fetchSettings() throws Exception;
}
