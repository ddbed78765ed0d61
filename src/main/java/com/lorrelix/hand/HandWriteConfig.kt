package com.lorrelix.hand

import android.view.View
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

    /** The keyboard's side and bottom padding, which the handwriting pad follows. */
    var paddingLeft = 0
        private set
    var paddingRight = 0
        private set
    var paddingBottom = 0
        private set

    /** The keyboard layout type changed ([reason] is the caller's change code): the list is handed over again. */
    fun update(reason: Int) {
        keyboardConfigs.clear()
    }

    fun setPadding(container: View, left: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingRight = right
        paddingBottom = bottom
    }

    /** Adds the handwriting layouts to the keyboard list; no handwriting layout ships in this build. */
    fun appendConfigs(list: MutableList<KeyboardConfig>) {
    }
}
