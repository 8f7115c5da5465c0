// Stand-in for the crash SDK (Npth): keeps its config, tags, attached data, callbacks and reports in memory; installs no handler and sends nothing.
package sdk.base;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Npth {

    /** one error report made through reportError */
    public static class Report {
        public final String name;
        public final String reason;
        public final String stack;
        public final Map<String, String> filters;
        public final Map<String, String> customParams;
        /** tags and attached data at report time */
        public final Map<String, String> tags;
        public final Map<String, String> userData;
        /** the game's script stack at report time, when a ScriptStackCallback is set */
        public final String scriptStack;

        Report(String name, String reason, String stack, Map<String, String> filters, Map<String, String> customParams) {
            this.name = name;
            this.reason = reason;
            this.stack = stack;
            this.filters = filters;
            this.customParams = customParams;
            this.tags = new HashMap<>(TAGS);
            this.userData = getUserData(CrashType.CUSTOM);
            ScriptStackCallback cb = scriptStackCallback;
            this.scriptStack = cb == null ? null : cb.getScriptStack();
        }
    }

    public static final Map<String, String> TAGS = new ConcurrentHashMap<>();
    public static final List<Map.Entry<AttachUserData, CrashType>> ATTACH_USER_DATA = new CopyOnWriteArrayList<>();
    public static final List<CrashCallback> CRASH_CALLBACKS = new CopyOnWriteArrayList<>();
    public static final List<Report> REPORTS = new CopyOnWriteArrayList<>();
    private static final ConfigManager CONFIG_MANAGER = new ConfigManager();
    private static volatile ScriptStackCallback scriptStackCallback;
    private static volatile Context context;
    private static volatile InfoProvider infoProvider;
    private static volatile boolean inited;
    private static volatile int aid;
    private static volatile String appVersion;

    public static void init(Context ctx, InfoProvider provider, boolean javaCrash, boolean nativeCrash, boolean anr) {
        context = ctx;
        infoProvider = provider;
        inited = true;
    }

    public static void setAppInfo(int appId, String version) {
        aid = appId;
        appVersion = version;
    }

    public static ConfigManager getConfigManager() {
        return CONFIG_MANAGER;
    }

    public static void addTags(Map<String, String> tags) {
        TAGS.putAll(tags);
    }

    public static void addAttachUserData(AttachUserData data, CrashType type) {
        ATTACH_USER_DATA.add(new java.util.AbstractMap.SimpleImmutableEntry<>(data, type));
    }

    public static void registerCrashCallback(CrashCallback callback) {
        CRASH_CALLBACKS.add(callback);
    }

    public static void setScriptStackCallback(ScriptStackCallback callback) {
        scriptStackCallback = callback;
    }

    public static void reportError(String name, String reason, String stack) {
        REPORTS.add(new Report(name, reason, stack, null, null));
    }

    public static void reportError(String name, String reason, String stack, Map<String, String> filters, Map<String, String> customParams) {
        REPORTS.add(new Report(name, reason, stack, filters, customParams));
    }

    /** the merged extras of every AttachUserData registered for this kind (or for ALL) */
    public static Map<String, String> getUserData(CrashType type) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<AttachUserData, CrashType> e : ATTACH_USER_DATA) {
            if (e.getValue() == CrashType.ALL || e.getValue() == type) {
                Map<? extends String, String> extras = e.getKey().getExtras(type);
                if (extras != null) {
                    out.putAll(extras);
                }
            }
        }
        return out;
    }

    public static ScriptStackCallback getScriptStackCallback() { return scriptStackCallback; }
    public static Context getContext() { return context; }
    public static InfoProvider getInfoProvider() { return infoProvider; }
    public static boolean isInited() { return inited; }
    public static int getAid() { return aid; }
    public static String getAppVersion() { return appVersion; }
}
