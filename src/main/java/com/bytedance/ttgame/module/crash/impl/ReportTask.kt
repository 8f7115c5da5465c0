package com.bytedance.ttgame.module.crash.impl

import sdk.base.Npth

/** Reports a custom (script) error with its filters and custom params, off the caller's thread. */
class ReportTask(
    private val name: String?,
    private val reason: String?,
    private val stacktrace: String?,
    private val filters: Map<String, String?>?,
    private val customParams: Map<String, String?>?
) : Runnable {
    override fun run() {
        Npth.reportError(name, reason, stacktrace, filters, customParams)
    }
}
