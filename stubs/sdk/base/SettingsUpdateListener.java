// Stand-in for the settings SDK's update listener: told each time new settings arrive.
package sdk.base;

import com.bytedance.news.common.settings.api.SettingsData;

public interface SettingsUpdateListener {
    void onSettingsUpdate(SettingsData data);
}
