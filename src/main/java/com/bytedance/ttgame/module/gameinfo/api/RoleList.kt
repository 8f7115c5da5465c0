package com.bytedance.ttgame.module.gameinfo.api

data class RoleList(var roleList: List<RoleInfo> = emptyList())
