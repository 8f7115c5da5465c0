// Stand-in for the crash SDK's common params provider (uid, device, session, common params).
package sdk.base

interface NpthCommonParams : InfoProvider {
    val blockList: List<String>?
    val metricCounts: Map<String, Int>?
    val uid: Long
    val deviceId: String
    val commonParams: Map<String, Any>
    val sessionId: String
}
