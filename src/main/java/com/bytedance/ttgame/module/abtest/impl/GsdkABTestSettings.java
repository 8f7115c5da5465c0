package com.bytedance.ttgame.module.abtest.impl;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sdk.base.SettingsUpdateListener;

/** The registered AB experiments and the values the settings server gives them. */
public class GsdkABTestSettings implements SettingsUpdateListener {
    /** Key of the experiment values in the app settings. */
    static final String SETTINGS_KEY = "gsdk_abtest_settings";

    private final Map<String, Map<String, Object>> mExperiments = new ConcurrentHashMap<>();
    private volatile Map<String, String> mValues = new HashMap<>();

    /** Returns true when the key was not registered before. */
    public boolean register(String key, String desc, String owner, String defaultValue, boolean isUserScopeExperiment) {
        Map<String, Object> experiment = new HashMap<>();
        experiment.put("key", key);
        experiment.put("desc", desc);
        experiment.put("owner", owner);
        experiment.put("default_value", defaultValue);
        experiment.put("user_scope", isUserScopeExperiment);
        return mExperiments.put(key, experiment) == null;
    }

    /** The server's value of the experiment, else its registered default. */
    public String getValue(String key) {
        String value = mValues.get(key);
        if (value != null) {
            return value;
        }
        Map<String, Object> experiment = mExperiments.get(key);
        return experiment != null ? (String) experiment.get("default_value") : null;
    }

    List<Map<String, Object>> experiments() {
        return new ArrayList<>(mExperiments.values());
    }

    @Override
    public void onSettingsUpdate(SettingsData data) {
        Map<String, String> values = new HashMap<>();
        JSONObject ab = data.getAppSettings().optJSONObject(SETTINGS_KEY);
        if (ab != null) {
            Iterator<String> keys = ab.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, ab.optString(key));
            }
        }
        mValues = values;
    }
}
