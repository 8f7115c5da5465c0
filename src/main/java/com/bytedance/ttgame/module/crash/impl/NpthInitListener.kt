package com.bytedance.ttgame.module.crash.impl

import sdk.base.CrashCallback
import sdk.base.CrashType
import timber.log.Timber

class NpthInitListener : CrashCallback {
    override fun onCrash(type: CrashType?, crashLog: String?, thread: Thread?) {
        Timber.tag("NpthInitListener").w("crash caught: type=$type, thread=${thread?.name}")
    }
}
