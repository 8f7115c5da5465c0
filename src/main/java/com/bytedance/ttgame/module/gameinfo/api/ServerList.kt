package com.bytedance.ttgame.module.gameinfo.api

data class ServerList(var serverList: List<ServerInfo> = emptyList())
