package com.bytedance.ttgame.module.gameinfo.api

/** One role of the signed-in user on a game server. */
data class RoleInfo(
    var serverId: String? = null,
    var roleId: String? = null,
    var roleName: String? = null,
    var roleLevel: Int = 0
)
