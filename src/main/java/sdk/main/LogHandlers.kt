package sdk.main

import sdk.wrapper.common_business.alog.ALog

/** LogManager's writers, one per level: each writes the line through ALog at its level. */
object DebugLogHandler : (String, String) -> Unit {
    override fun invoke(tag: String, content: String) = ALog.d(tag, content)
}

object InfoLogHandler : (String, String) -> Unit {
    override fun invoke(tag: String, content: String) = ALog.i(tag, content)
}

object WarnLogHandler : (String, String) -> Unit {
    override fun invoke(tag: String, content: String) = ALog.w(tag, content)
}

object ErrorLogHandler : (String, String) -> Unit {
    override fun invoke(tag: String, content: String) = ALog.e(tag, content)
}
