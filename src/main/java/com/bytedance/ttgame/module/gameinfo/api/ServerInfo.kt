package com.bytedance.ttgame.module.gameinfo.api

/**
 * One game server. [pingAddr] is a ";"-separated list of "host[:port]"; [time] is the last measured ping in ms.
 */
data class ServerInfo(
    var serverId: String? = null,
    var serverName: String? = null,
    var pingAddr: String = "",
    var time: Int = 0
)
