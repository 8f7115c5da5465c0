package com.bytedance.ttgame.module.gameinfo.api

interface IPingServerCallback {
    /**
     * @param error code 0 = success, 111 = timeout, 112 = no delay measured
     * @param isFinal true for the last server of the list
     */
    fun onUpdatePing(serverInfo: ServerInfo, error: GameInfoError, isFinal: Boolean)
}
