/*
 * Hands out DAOs backed by a DatabaseManager that is created lazily from the main internal
 * service's app context. Every DAO getter calls ensureInit first, so callers need not call init.
 * The cloud-request DAO and loadFusionUserInfoDao come from the manager's sdkDatabase, while the
 * user-info getters come from EncryptedDaoProxies.
 */
package com.bytedance.ttgame.module.database

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.RequestCloudDao
import com.bytedance.ttgame.module.database.api.UserInfoDao

import sdk.main.EncryptedDaoProxies
import sdk.main.DatabaseManager

class DatabaseService: IDatabaseService {

    var dbManager: DatabaseManager? = null

    override fun init() {
        ensureInit()
    }

    private fun ensureInit() {
        // Only a call made while the manager is still null initialises DatabaseManager. The !!
        // throws NullPointerException if getService returns null.
        if (dbManager == null) {
            DatabaseManager.init(ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext())
            dbManager = DatabaseManager.getInstance()
        }
    }

    override fun requestCloudDao(): RequestCloudDao {
        ensureInit()
        return dbManager!!.sdkDatabase.requestCloudDao()
    }

    override fun getUserInfoDao(): UserInfoDao {
        ensureInit()
        return EncryptedDaoProxies.getUserInfoDao()
    }

    override fun getFusionUserInfoDao(): FusionUserInfoDao {
        ensureInit()
        return EncryptedDaoProxies.getFusionUserInfoDao()
    }

    override fun loadFusionUserInfoDao(): FusionUserInfoDao {
        ensureInit()
        return dbManager!!.sdkDatabase.loadFusionUserInfoDao()
    }
}
