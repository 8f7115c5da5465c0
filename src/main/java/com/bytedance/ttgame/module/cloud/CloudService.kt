/*
 * Forwards cloud configuration queries to the CloudManager singleton. Each method calls ensureInit
 * first, which fetches the singleton on first use, so calling init beforehand is optional.
 * isHideLoginWay maps a numeric login type to one of two hide flags. fetchValue maps string keys
 * to manager getters or config fields and returns the string "0" for any key it does not know.
 */
package com.bytedance.ttgame.module.cloud

import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData

import sdk.main.CloudManager

class CloudService : ICloudService {
    /**
     * Null until the first ensureInit call; because it is public, it can also be set from outside.
     */
    var cloudManager: CloudManager? = null

    fun init() {
        ensureInit()
    }

    private fun ensureInit() {
        if (cloudManager == null) {
            cloudManager = CloudManager.getInstance()
        }
    }

    override fun isRequestSuccess(): Boolean {
        ensureInit()
        return cloudManager!!.isRequestSuccess
    }

    override fun loadCloudInfo() {
        ensureInit()
        cloudManager!!.loadCloudInfo()
    }

    override fun loadCloudInfo(callback: ICloudServiceCallback<ProtocolAddressData?>?) {
        ensureInit()
        cloudManager!!.loadCloudInfo(callback)
    }

     /**
      * These two methods are not part of ICDKeyService's counterpart interface overrides; they
      * only forward to the manager.
      */
     fun setHasByteHistoryAccount(hasByteHistoryAccount:Boolean) {
        ensureInit()
        cloudManager!!.setHasByteHistoryAccount(hasByteHistoryAccount)
    }

     fun getHasByteHistoryAccount():Boolean {
        ensureInit()
        return cloudManager!!.hasByteHistoryAccount();
    }

    override fun userProtocolUrl(): String {
        ensureInit()
        return cloudManager!!.userProtocolUrl()
    }

    override fun privatePolicyUrl(): String {
        ensureInit()
        return cloudManager!!.privatePolicyUrl()
    }

    /**
     * Only types 3 and 4 have flags; any other type, for example 5, leaves res false.
     */
    override fun isHideLoginWay(type: Int): Boolean {
        ensureInit()
        var res = false
        when (type) {
            3 -> {
                res = cloudManager!!.isHideLoginType3
            }
            4 -> {
                res = cloudManager!!.isHideLoginType4
            }
        }
        return res
    }

    /**
     * Keys must match exactly. "policy_url" and "protocol_url" return the same values as
     * privatePolicyUrl and userProtocolUrl, and three keys read raw fields from config() instead
     * of a getter.
     */
    override fun fetchValue(key:String?): Any? {
        ensureInit()
        when (key) {
            "gate_type" -> return cloudManager!!.gateType()
            "logo_url" -> return cloudManager!!.logoUrl()
            "policy_url" -> return cloudManager!!.privatePolicyUrl()
            "protocol_url" -> return cloudManager!!.userProtocolUrl()
            "zb_protocol_url" -> return cloudManager!!.zbProtocolUrl()
            "protocol_check" -> return cloudManager!!.protocolCheck()
            "bind_limit" -> return cloudManager!!.bindLimit()
            "to_resolve_domains" -> return cloudManager!!.config().to_resolve_domains
            "is_can_unbind" -> return cloudManager!!.isCanUnbind
            "multi_bind_status" -> return cloudManager!!.multiBindStatus()
            "gate_cd" -> return cloudManager!!.gateCd()
            "display_visitor" -> return cloudManager!!.displayVisitor()
            "unlimited_visitor_status" -> return cloudManager!!.unlimitedVisitorStatus()
            "game_net_quality_report" -> return cloudManager!!.config().game_net_quality_report
            "one_key_conf" -> return cloudManager!!.oneKeyConf()
            "display_visitor_conf" -> return cloudManager!!.displayVisitorConf()
            "age_limit" -> return cloudManager!!.ageLimit()
            "little_helper" -> return cloudManager!!.littleHelper()
            "login_list" -> return cloudManager!!.loginList()
            "hide_login_way" -> return cloudManager!!.config().hide_login_way
            "pass_emulator"-> return cloudManager!!.passEmulator()
            "identity_type" -> return cloudManager!!.identityType();

        }

        // Reached for a null or unknown key; the result is the string "0", not a number.
        return "0";
    }

}
