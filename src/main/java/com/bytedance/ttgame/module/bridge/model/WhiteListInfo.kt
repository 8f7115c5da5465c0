package com.bytedance.ttgame.module.bridge.model

/**
 * The whitelist answer: {"code": 0, "message": "success", "data": {"domains": ["example.com", ...]}}.
 */
class WhiteListInfo(
    val code: Int = 0,
    val message: String? = null,
    val data: Data? = null
) {
    class Data(val domains: List<String> = emptyList())
}
