package app.keyboard.layout

import com.lorrelix.ime.LorrelixSoftKeyboard

/**
 * A change of the keyboard's rows that moves the stored keyboard position: the number row
 * toggled, or a row added or removed by a swipe (forward adds it).
 */
class ChangeInfo(
    private val softKeyboard: LorrelixSoftKeyboard,
    private val numberRowToggle: Boolean,
    private val swipeChange: Boolean,
    private val swipeForward: Boolean,
    refresh: Boolean
) {
    fun softKeyboard(): LorrelixSoftKeyboard = softKeyboard
    fun isNumberRowToggle(): Boolean = numberRowToggle
    fun isSwipeChange(): Boolean = swipeChange
    fun isSwipeForward(): Boolean = swipeForward
}
