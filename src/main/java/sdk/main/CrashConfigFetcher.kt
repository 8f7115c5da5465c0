/*
 * Keeps a crash-portrait configuration for crash monitoring. fetchSettings asks the settings
 * service for app settings, takes the godzilla_crash_setting object and stores it as a string in
 * the tt_game SharedPreferences. getCrashPortraits later reads that string back and turns its
 * portraits array into CrashPortrait objects. CrashCatchCallback hands that list out and forwards
 * each caught crash to GodzillaMonitor. The stored string is the only state linking fetch and
 * read, so portraits appear only after a fetch has saved them; before that, or after a fetch
 * without the key, the list is empty.
 */
package sdk.main

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONArray
import org.json.JSONObject
import sdk.base.SettingsFetcher
import timber.log.Timber

object CrashConfigFetcher {
    private const val TAG = "ConfigFetcherHelper"
    /**
     * Key read from the fetched app settings; SETTINGS_PREF_KEY is where its string form is kept
     * locally.
     */
    private const val CRASH_SETTING_KEY = "godzilla_crash_setting"
    private const val SETTINGS_PREF_KEY = "key_godzilla_crash_settings"
    /**
     * Resolved on first use, so the service lookup waits until prefs are needed; the !! throws if
     * IMainInternalService is not registered.
     */
    private val prefsLazy by lazy {
        ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            .getSharedPreferences("tt_game", Context.MODE_PRIVATE)
    }

    fun fetchSettings() {
        GodzillaMonitor.logDebug(TAG, "fetchGodzillaSettings")
        // Saving happens inside the onResult callback, so getCrashPortraits sees new data only
        // once that callback has run.
        SettingsFetcher.getInstance(ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
            .requestSettings()
            .onResult { settingsData: SettingsData? ->
                if (settingsData != null) {
                    try {
                        val config = settingsData.appSettings.optJSONObject(CRASH_SETTING_KEY)
                        GodzillaMonitor.logDebug(TAG, "fetchGodzillaSettings -> fetched config : $config")
                        // A missing key saves an empty string, replacing any previously stored
                        // config; getCrashPortraits then yields an empty list.
                        val settings = config?.toString() ?: ""
                        saveSettings(settings)
                    } catch (e: Exception) {
                        Timber.tag(TAG).w("fetchGodzillaSettings -> error when fetch settings : ${e.localizedMessage}")
                    }
                } else {
                    GodzillaMonitor.logDebug(
                        TAG,
                        "fetchGodzillaSettings -> requestSettings return result is null, settingsData:$settingsData"
                    )
                }
            }
    }

    fun getCrashPortraits(): List<CrashPortrait> {
        GodzillaMonitor.logDebug(TAG, "getCrashPortraits")
        val crashPortraitList = mutableListOf<CrashPortrait>()
        try {

            // in case that failed to fetch portraits when request settings, we need to return an empty portrait list.
            val settings = loadSettings() ?: ""
            // JSONObject throws on an empty string, so a missing config ends in the catch below
            // with a warning and an empty list.
            val jsonObject = JSONObject(settings)
            // A config without a portraits array returns the empty list directly, without the
            // warning.
            val portraits: JSONArray = jsonObject.optJSONArray("portraits") ?: return crashPortraitList
            for (index in 0 until portraits.length()) {
                // An entry that is not a JSON object gives null here, and the has call below then
                // throws; the list declared outside the try still returns the portraits added
                // before that entry.
                val portraitJsonObject = portraits.optJSONObject(index)
                val portrait = CrashPortrait()
                // Each field is set only when its key exists, so absent keys leave the
                // CrashPortrait defaults in place.
                if (portraitJsonObject.has("process_name")) {
                    portrait.processName = portraitJsonObject.optString("process_name")
                }
                if (portraitJsonObject.has("class_name")) {
                    portrait.className = portraitJsonObject.optString("class_name")
                }
                if (portraitJsonObject.has("method_name")) {
                    portrait.methodName = portraitJsonObject.optString("method_name")
                }
                if (portraitJsonObject.has("thread_name")) {
                    portrait.threadName = portraitJsonObject.optString("thread_name")
                }
                if (portraitJsonObject.has("app_version")) {
                    portrait.appVersion = portraitJsonObject.optString("app_version")
                }
                if (portraitJsonObject.has("update_version")) {
                    // optInt gives 0 for a value that cannot be read as a number.
                    portrait.updateVersion = portraitJsonObject.optInt("update_version")
                }
                if (portraitJsonObject.has("message")) {
                    portrait.message = portraitJsonObject.optString("message")
                }
                if (portraitJsonObject.has("throwable_class_name")) {
                    portrait.throwableClassName = portraitJsonObject.optString("throwable_class_name")
                }
                if (portraitJsonObject.has("os_version")) {
                    portrait.osVersion = portraitJsonObject.optInt("os_version")
                }
                crashPortraitList.add(portrait)
            }
        } catch (e: Exception) {
            GodzillaMonitor.logWarning(
                TAG,
                "getCrashPortraits -> error when convert to crashPortrait : ${e.localizedMessage}"
            )
        }
        GodzillaMonitor.logDebug(TAG, "getCrashPortraits -> return portraits list : $crashPortraitList")
        return crashPortraitList
    }

    private fun saveSettings(settings: String) {
        getPrefs().edit().putString(SETTINGS_PREF_KEY, settings).apply()
    }

    private fun loadSettings(): String? {
        // A missing pref returns the empty-string default, which follows the same empty-list path
        // as a missing config.
        return getPrefs().getString(SETTINGS_PREF_KEY, "")
    }

    private fun getPrefs(): SharedPreferences {
        return prefsLazy
    }

    /**
     * Implements CrashMonitor.CrashListener: the portrait list is rebuilt from the stored config
     * on each call, and each caught crash's portrait is reported through GodzillaMonitor.
     */
    class CrashCatchCallback : CrashMonitor.CrashListener {
        override fun onCrashCaught(portrait: CrashPortrait?) {
            GodzillaMonitor.logDebug(TAG, "onCrashCatchSucceed -> crash portrait : $portrait")
            GodzillaMonitor.reportCrashPortrait(portrait)
        }

        override fun getMaxReports(): Int {
            return -1
        }

        override fun getVersion(): String {
            return if (isCnFlavor()) {
                "2.11.0-dev11"
            } else {
                "2.11.0-dev11"
            }
        }

        override fun getCrashPortraitList(): List<CrashPortrait> {
            return getCrashPortraits()
        }
    }
}
