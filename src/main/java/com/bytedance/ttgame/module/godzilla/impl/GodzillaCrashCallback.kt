package com.bytedance.ttgame.module.godzilla.impl

import sdk.main.CrashMonitorInstaller
import sdk.main.GodzillaMonitor

/** Told about the uncaught crashes no crash-guard plugin took. */
class GodzillaCrashCallback : CrashMonitorInstaller.CrashCallback {
    override fun onCrash(thread: Thread, throwable: Throwable) {
        GodzillaMonitor.logWarning("GodzillaCrashCallback", "uncaught crash on thread ${thread.name}: $throwable")
    }
}
