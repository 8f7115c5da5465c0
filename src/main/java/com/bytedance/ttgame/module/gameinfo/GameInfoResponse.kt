package com.bytedance.ttgame.module.gameinfo

/** Envelope of the game-info endpoints: code 0 = success. */
class GameInfoResponse<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null
}
