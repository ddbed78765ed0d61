package com.lorrelix.keyboard.led

import android.view.View
import com.lorrelix.baselibrary.utils.PreferenceUtils
import java.lang.ref.WeakReference

/**
 * The keyboard's LED light effect: a glow where the finger touches, drawn over the keyboard
 * container it is attached to, when the user has turned it on.
 */
object LedController {
    private var container: WeakReference<View>? = null
    private var enabled = false
    var touchX = -1f
        private set
    var touchY = -1f
        private set

    /** Reads the setting ahead of the first touch. */
    fun preload() {
        enabled = PreferenceUtils.getBoolean("IS_LED_OPEN", false)
    }

    fun attach(view: View) {
        container = WeakReference(view)
    }

    fun isLedEnabled(): Boolean = enabled

    fun onTouch(x: Float, y: Float) {
        if (!enabled) return
        touchX = x
        touchY = y
        container?.get()?.invalidate()
    }

    fun reset() {
        touchX = -1f
        touchY = -1f
        container?.get()?.invalidate()
    }
}
