/*
 * Works out whether the SDK config should run in the BOE or sandbox environment, and starts or
 * stops BOE to match. setEnvironment first asks the optional "debug_sdk" submodule through
 * reflection, then ORs in the flags held by DebugFlagManager. isEnvironmentChanged compares the
 * resulting config flags with the last values stored in private shared preferences. startStopBoe
 * reads config.mIsBoe, so it is meant to run after setEnvironment has filled it.
 */
package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import sdk.base.SubModule;

import timber.log.Timber;

public class DebugSdkUtils {

    public static void setEnvironment(SdkConfig config, Context context) {
        // The debug service is reached only through reflection, so this code runs when that module
        // is absent. Any exception is logged and swallowed: a missing class, a missing method, or
        // a null Boolean being unboxed. When the first assignment succeeds and the second fails,
        // mIsBoe is updated but mIsSandBox keeps its prior value.
        try {
            SubModule subModule = ModuleManager.INSTANCE.getSubModuleByName("debug_sdk");
            if (subModule != null) {
                subModule.activate();
                Class iDebugService = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                config.mIsBoe = (Boolean) iDebugService.getDeclaredMethod("isBoeActive").invoke(ModuleManager.INSTANCE.<Object>getService(iDebugService));
                config.mIsSandBox = (Boolean) iDebugService.getDeclaredMethod("isSandBoxActive").invoke(ModuleManager.INSTANCE.<Object>getService(iDebugService));
            }
        } catch (Exception e) {
            Timber.tag("debug_sdk").d("未引入debug_sdk");

        }

        DebugFlagManager.get().init(context);
        // The flags are ORed, so either source can switch an environment on but neither can switch
        // it off. For example, if the service reports false and DebugFlagManager reports true, the
        // result is true.
        config.mIsBoe = config.mIsBoe || DebugFlagManager.isBoeActive();
        config.mIsSandBox = config.mIsSandBox || DebugFlagManager.isSandBoxActive();
    }

    public static boolean isEnvironmentChanged(SdkConfig config, Context context) {
        // A null context reads both stored flags as false, so a change is reported whenever either
        // config flag is true.
        boolean isLastBoe = context != null && context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).getBoolean("is_boe_last", false);
        boolean isLastSandBox = context != null && context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).getBoolean("is_sandbox_last", false);
        return config.mIsBoe != isLastBoe || config.mIsSandBox != isLastSandBox;
    }

    public static void startStopBoe(SdkConfig config) {
        // When the config asks for BOE and DebugFlagManager already reports it active,
        // DebugFlagManager starts it. Otherwise the debug service's startBOE is invoked through
        // reflection, and any exception is ignored; the stop branch below mirrors this.
        if (config.mIsBoe) {
            if (DebugFlagManager.isBoeActive()) {
                DebugFlagManager.get().startBoe();
            } else {
                try {
                    Class iDebugService = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                    iDebugService.getDeclaredMethod("startBOE").invoke(ModuleManager.INSTANCE.<Object>getService(iDebugService));
                } catch (Exception e) {

                }

            }
        } else {
            if (!DebugFlagManager.isBoeActive()) {
                DebugFlagManager.get().stopBoe();
            } else {
                try {
                    Class iDebugService = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                    iDebugService.getDeclaredMethod("stopBOE").invoke(ModuleManager.INSTANCE.<Object>getService(iDebugService));
                } catch (Exception e) {

                }
            }
        }
    }
}
