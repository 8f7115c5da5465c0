package com.bytedance.ttgame.module.monitor

import com.bytedance.ttgame.module.monitor.api.IMonitorService
import sdk.base.ApmAgent

class MonitorService : IMonitorService {
    override fun startTrace() {
        ApmAgent.getInstance().startTrace()
    }
}
