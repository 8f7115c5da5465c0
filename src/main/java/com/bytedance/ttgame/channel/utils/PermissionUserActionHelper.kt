/*
 * Logs a user's choice on a permission prompt together with game info saved earlier. setGameInfo
 * stores a JSON object as a string in shared preferences, and reportUserSelect later reads it
 * back, adds the permission name, the action code and the unique id, and hands the result to the
 * main internal service.
 */
package com.bytedance.ttgame.channel.utils

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import sdk.base.SpHelper
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * 选中权限后的回调
 */
class PermissionUserActionHelper private constructor() {
    companion object {
        /**
         * Public action code for denied with no further prompt; reportUserSelect writes any
         * userAction into permission_id unchanged.
         */
        const val ACTION_DENIED_WITH_NO_REMIND = -2
        private const val NULL_JSON = "{}"
        private const val TAG = "PermissionUserActionHelper"
        private const val KEY_GAME_INFO = "permission_user_select_game_info"
        private const val REPORT_EVENT_NAME = "permission_click"

        @JvmStatic
        fun reportUserSelect(context: Context?, permission: String?, userAction: Int) {
            context ?: return
            try {
                JSONObject(getGameInfo(context)).apply {
                    put("permission_name", permission ?: "")
                    put("permission_id", userAction)
                    put("user_unique_id", GameSdkConfig.getUniqueId())
                }.also {
                    ModuleManager.getService(IMainInternalService::class.java)?.sendLog(REPORT_EVENT_NAME, it)
                    Timber.tag(TAG).d("reportUserSelect -> report info : $it")
                }
            } catch (e: JSONException) {
                Timber.tag(TAG).d("reportUserSelect -> report error : $e")
            }
        }

        private fun getGameInfo(context: Context?): String {
            // Falls back to an empty object when nothing was stored, so a report still goes out
            // without game fields.
            return context?.let { SpHelper.get(KEY_GAME_INFO, it, NULL_JSON) } ?: NULL_JSON
        }

        @JvmStatic
        fun setGameInfo(context: Context?, gameInfo: JSONObject?): Context? {
            context ?: return null
            Timber.tag(TAG).d("setGameInfo -> gameInfo:$gameInfo")
            // A null gameInfo stores an empty object, clearing the previous game fields.
            SpHelper.put(KEY_GAME_INFO, gameInfo?.toString() ?: NULL_JSON, context)
            return context
        }
    }
}
