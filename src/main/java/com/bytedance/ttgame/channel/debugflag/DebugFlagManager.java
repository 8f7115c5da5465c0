package com.bytedance.ttgame.channel.debugflag;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The debug, BOE and sandbox switches, kept in the prefs "shared_prefs_doraemon". A switch set now takes effect at
 * the next start: isBoeActive / isSandBoxActive answer what init read.
 */
public class DebugFlagManager {
    public static final String SP_NAME = "shared_prefs_doraemon";
    public static final String KEY_DEBUG = "debug_flag_open";
    public static final String KEY_BOE = "boe_flag_open";
    public static final String KEY_BOE_HEADER = "boe_header";
    public static final String KEY_SANDBOX = "sandbox_flag_open";

    private static final DebugFlagManager INSTANCE = new DebugFlagManager();

    private static volatile boolean boeActive;
    private static volatile boolean sandBoxActive;

    public static DebugFlagManager get() {
        return INSTANCE;
    }

    public static boolean isBoeActive() {
        return boeActive;
    }

    public static boolean isSandBoxActive() {
        return sandBoxActive;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void init(Context context) {
        SharedPreferences sp = sp(context);
        boeActive = sp.getBoolean(KEY_BOE, false);
        sandBoxActive = sp.getBoolean(KEY_SANDBOX, false);
    }

    public void startDebug(Context context) {
        sp(context).edit().putBoolean(KEY_DEBUG, true).apply();
    }

    public void stopDebug(Context context) {
        sp(context).edit().putBoolean(KEY_DEBUG, false).apply();
    }

    /** Turns BOE on with the lane ppeName, or off (the lane falls back to "prod"). */
    public void setBoeflag(Context context, boolean isBoe, String ppeName) {
        SharedPreferences.Editor editor = sp(context).edit().putBoolean(KEY_BOE, isBoe);
        if (isBoe) {
            editor.putString(KEY_BOE_HEADER, ppeName);
        } else {
            editor.remove(KEY_BOE_HEADER);
        }
        editor.apply();
    }

    public void startSandBox(Context context) {
        sp(context).edit().putBoolean(KEY_SANDBOX, true).apply();
    }

    public void stopSandBox(Context context) {
        sp(context).edit().putBoolean(KEY_SANDBOX, false).apply();
    }

    /** BOE routing is the network's: the clients send the lane that init gave TTRetrofitFactory. */
    public void startBoe() {
    }

    public void stopBoe() {
    }
}
