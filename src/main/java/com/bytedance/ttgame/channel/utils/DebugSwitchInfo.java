package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;

/**
 * The switches as stored now (they take effect at the next start).
 */
public class DebugSwitchInfo {
    public static boolean isBoeFlagOpen(Context context) {
        return context.getSharedPreferences(DebugFlagManager.SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(DebugFlagManager.KEY_BOE, false);
    }

    public static boolean isSandBoxFlagOpen(Context context) {
        return context.getSharedPreferences(DebugFlagManager.SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(DebugFlagManager.KEY_SANDBOX, false);
    }
}
