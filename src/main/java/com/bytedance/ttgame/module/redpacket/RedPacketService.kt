/*
 * Links a red packet invitation whenever the app comes to the foreground. init registers an
 * activity tracker on the application, and the tracker calls relateRedPacket each time the
 * started-activity count rises from zero. That method reads the rn.invite_on flag from the SDK
 * config and takes the clipboard text. It extracts a code of C followed by six to ten digits and
 * posts it with the access token to the relation API. A response with code 0 clears the clipboard,
 * so a later foreground entry finds no code to send.
 */
package com.bytedance.ttgame.module.redpacket

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.redpacket.api.IRedPacketRelate
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService
import com.bytedance.ttgame.module.redpacket.pojo.RedPackageResponse
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils

import sdk.base.ApiResponse as NetworkResponse
import sdk.base.ResponseCallback

import java.util.regex.Pattern

import timber.log.Timber

class RedPacketService: IRedPacketService {

    private var mApplication: Application? = null
    private val CLIP_TAG = "gsdk_clip"
    private val RED_TAG = "gsdk_red"
    private val RED_HOST = "https://service-api.example/"
    private val AUTO = 2
    /**
     * Updated only when sdkConfig is present, so a missing config keeps the previous value. A
     * missing rn object or invite_on key yields false.
     */
    private var inviteCodeOn = false

    /**
     * Must run before foreground detection can happen. A null context leaves mApplication null and
     * registers no tracker.
     */
    fun init(context: Context?){
        mApplication = context?.applicationContext as Application?
        mApplication?.registerActivityLifecycleCallbacks(ActivityForegroundTracker())
    }

    //关联红包关系
    override fun relateRedPacket(){
        if(TextUtils.isEmpty(GameSdkConfig.getUniqueId())) return
        if(ModuleManager.getService(
                IMainInternalService::class.java)!!.appContext == null) return
        if(ModuleManager.getService(
                IMainInternalService::class.java)!!.sdkConfig != null){
            if(ModuleManager.getService(
                    IMainInternalService::class.java)!!.sdkConfig != null){
                val rn = ModuleManager.getService(
                    IMainInternalService::class.java)!!
                    .sdkConfig.rawConfig.optJSONObject("rn")
                inviteCodeOn = rn?.optBoolean("invite_on") ?: false
            }
        }
        if (!inviteCodeOn) return
        val passwordCode = ClipboardUtils.getText(ModuleManager.getService(
            IMainInternalService::class.java)!!.appContext)
        //如果从剪切板获得匹配的code则调用接口关联，成功后清空剪切板
        if (TextUtils.isEmpty(passwordCode)) return
        Timber.tag(CLIP_TAG).d("passwordCode:$passwordCode")
        // For clipboard text "see C1234567 now" the match is C1234567. For "C12345678901" only the
        // first ten digits are taken, and "C12345" (five digits) gives an empty string, which
        // stops the method here.
        val matchCode = regexMatches(passwordCode)
        if (TextUtils.isEmpty(matchCode)) return
        val relateApi = ModuleManager.getService(
            IRetrofitService::class.java)!!
            .createNewRetrofit(RED_HOST)
            .create(IRedPacketRelate::class.java)
        val params = HashMap<String, Any>()
        params["invitation_number"] = matchCode
        params["get_invite_num_way"] = AUTO
        params["access_token"] = GameSdkConfig.getAccessToken()
        relateApi.buildRelation(true, params).enqueue(object : ResponseCallback<RedPackageResponse> {
            override fun onResponse(call: Call<RedPackageResponse>, response: NetworkResponse<RedPackageResponse>?) {
                if (response != null) {
                    val body = response.body()
                    if (body != null && body.code == 0) {
                        // Clearing happens only for a non-null body with code 0, and it re-checks
                        // inviteCodeOn, which a later call may have changed before the response
                        // arrived.
                        if (ModuleManager.getService(
                                IMainInternalService::class.java)!!.appContext != null && inviteCodeOn) {
                            val context = ModuleManager.getService(
                                IMainInternalService::class.java)!!.appContext
                            ClipboardUtils.clear(context)
                        }
                    }
                }
            }

            // Failures are ignored and the clipboard is left intact, so the next foreground entry
            // tries the same code again.
            override fun onFailure(call: Call<RedPackageResponse>, t: Throwable) {}
        })
    }

    //判断字符串里面是否有相应的口令
    private fun regexMatches(data: String): String {
        val pattern = Pattern.compile("(C[0-9]{6,10})")//口令的正则
        val matcher = pattern.matcher(data)
        try {
            //口令
            if (matcher.find()) {
                val code = matcher.group()
                Timber.tag(CLIP_TAG).d("code:$code")
                return code
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    internal inner class ActivityForegroundTracker : Application.ActivityLifecycleCallbacks {
        /**
         * Started minus stopped activities. Zero means no activity of the app is started.
         */
        private var activityStartCount = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {
            // Only the step from 0 to 1 triggers relateRedPacket. Moving between two of the app's
            // activities starts the new one before stopping the old, so the count goes 1, 2, 1 and
            // nothing is sent.
            if (activityStartCount == 0) {
                Timber.tag(RED_TAG).v("app is in foreground.")
                relateRedPacket()
            }
            activityStartCount++
        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {
            // Decrements before checking, so the last stop brings the count back to 0 and the next
            // start counts as a new foreground entry.
            activityStartCount--
            if (activityStartCount == 0) {
                Timber.tag(RED_TAG).v("app is in background.")
            }
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

    }

}
