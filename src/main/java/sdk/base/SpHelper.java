package sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SharedPreferences helper; all keys live in one prefs file unless a file is named.
 */
public class SpHelper {
    public static final String SP_NAME = "gsdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, Context context, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void put(String key, String value, Context context) {
        sp(context).edit().putString(key, value).apply();
    }

    /** The stored string, "" when absent. */
    public static String getString(String key, Context context) {
        return sp(context).getString(key, "");
    }

    public static String getString(String key, Context context, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void putString(String key, String value, Context context) {
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(String key, Context context, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static void putInt(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /** Writes into the named prefs file. */
    public static void putBoolean(String spName, String key, boolean value, Context context) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static double getDouble(String key, Context context, double defaultValue) {
        Object value = sp(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** Stores a list of strings (as a JSON array). */
    public static void putList(String key, List<String> list, Context context) {
        sp(context).edit().putString(key, list == null ? null : new JSONArray(list).toString()).apply();
    }

    /** The stored value as text, null when absent. */
    public static String getValue(String key, Context context) {
        Object value = sp(context).getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The list stored by putList, null when absent. */
    public static List<String> getStringList(String key, Context context) {
        String stored = sp(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(stored);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
