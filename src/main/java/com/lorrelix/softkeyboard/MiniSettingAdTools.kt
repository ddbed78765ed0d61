package com.lorrelix.softkeyboard

/**
 * Ad hook of the mini settings panel: preload() is asked for when the panel opens. The keyboard
 * serves no ads, so a preload is only remembered (when it was last asked for).
 */
class MiniSettingAdTools private constructor() {

    var lastPreloadTime: Long = 0L
        private set

    fun preload() {
        lastPreloadTime = System.currentTimeMillis()
    }

    companion object {
        private val instance = MiniSettingAdTools()

        @JvmStatic
        fun getInstance(): MiniSettingAdTools = instance
    }
}
