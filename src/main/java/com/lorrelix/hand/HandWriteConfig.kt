package com.lorrelix.hand

import com.lorrelix.keyboard.config.KeyboardConfig

/**
 * Handwriting set-up: the keyboard layouts the application offers (handed over when the layout list
 * is built, so handwriting follows the same languages), made ready once at application start.
 */
object HandWriteConfig {
    private val keyboardConfigs = ArrayList<KeyboardConfig>()
    private var initialized = false

    fun setKeyboardConfigs(configs: List<KeyboardConfig>?) {
        keyboardConfigs.clear()
        if (configs != null) {
            keyboardConfigs.addAll(configs)
        }
    }

    fun init() {
        initialized = true
    }

    /** Adds the handwriting layouts to the keyboard list; no handwriting layout ships in this build. */
    fun appendConfigs(list: MutableList<KeyboardConfig>) {
    }
}
