package com.bytedance.ttgame.module.gameinfo.api

class GameInfoError(val code: Int?, val message: String?) {
    override fun toString(): String = "GameInfoError(code=$code, message=$message)"
}
