package com.lorrelix.hand

import android.content.Context
import android.view.View
import com.lorrelix.keyboard.KeyboardView
import com.lorrelix.keyboard.config.KeyboardConfig
import com.lorrelix.softkeyboard.SoftKeyboard2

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

    /*
     * The service's calls into the handwriting pad: the input view was built or the service ends
     * (update), the keyboard window hid (onHidden), another keyboard shows (applyToKeyboard). No
     * handwriting layout ships in this build (see appendConfigs), so no pad is ever open and there
     * is nothing to build, hide or lay over a keyboard.
     */
    fun update(context: Context) {
    }

    fun onHidden(context: Context) {
    }

    fun applyToKeyboard(view: KeyboardView?, keyboard: SoftKeyboard2, context: Context) {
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
