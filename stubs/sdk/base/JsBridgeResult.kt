// Stand-in for the JS-bridge framework's JsBridgeResult: the code, message and data a call answers the page with.
package sdk.base

import org.json.JSONObject

class JsBridgeResult private constructor(val code: Int, val msg: String?, val data: JSONObject?) {

    companion object {
        const val CODE_SUCCESS = 1
        const val CODE_ERROR = 0
        const val CODE_NO_PRIVILEGE = -1

        fun createSuccess(data: JSONObject?, msg: String?): JsBridgeResult = JsBridgeResult(CODE_SUCCESS, msg, data)

        fun createError(msg: String?, data: JSONObject?): JsBridgeResult = JsBridgeResult(CODE_ERROR, msg, data)

        @JvmOverloads
        fun createNoPrivilege(msg: String = "noPrivilege"): JsBridgeResult = JsBridgeResult(CODE_NO_PRIVILEGE, msg, null)
    }
}
