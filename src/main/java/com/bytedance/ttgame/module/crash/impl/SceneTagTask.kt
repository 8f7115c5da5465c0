package com.bytedance.ttgame.module.crash.impl

import sdk.base.AttachUserData
import sdk.base.CrashType

/** Puts the game's current scene into every crash report. */
class SceneTagTask(private val scene: String) : AttachUserData {
    override fun getExtras(crashType: CrashType?): Map<out String, String> {
        return mapOf(CrashService.SCENE_TAG_KEY to scene)
    }
}
