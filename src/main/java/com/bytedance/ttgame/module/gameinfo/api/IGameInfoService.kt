package com.bytedance.ttgame.module.gameinfo.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Game servers, roles and server ping for the game (reached through Channel.getComponent).
 */
interface IGameInfoService : IModuleApi {

    fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>?)

    fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>?)

    fun getRoleList(callback: GetGameInfoCallback<RoleList>?)

    fun pingServerList(serverList: List<ServerInfo>?, callback: IPingServerCallback?)

    /**
     * @return the average round-trip time in ms as a decimal string, or "" when the host did not answer
     */
    fun pingMethod(domain: String, count: Int, timeout: Int): String

    interface GetGameInfoCallback<T> {
        fun onSuccess(data: T?)

        fun onFail(error: GameInfoError)
    }
}
