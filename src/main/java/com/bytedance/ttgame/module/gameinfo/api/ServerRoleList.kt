package com.bytedance.ttgame.module.gameinfo.api

data class ServerRoleList(
    var serverList: List<ServerInfo> = emptyList(),
    var roleList: List<RoleInfo> = emptyList()
)
