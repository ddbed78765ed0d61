/*
 * Reacts to keyboard label clicks. A selected label whose id matches the Persian button id opens
 * the suggestion-delete layout unless it is already showing. The click is always reported as
 * unhandled.
 */
package app.keyboard.label

import com.lorrelix.ime.LorrelixSoftKeyboard
import com.lorrelix.ime.area.KeyboardLayoutUtils
import com.lorrelix.view.common.ButtonInfo

object LabelHandler {

    /**
     * Returns false when layout select is already present; otherwise shows it and returns true.
     */
    private fun tryDismiss(keyboard: LorrelixSoftKeyboard, label: ButtonInfo): Boolean {

        val hasLayoutSelect = keyboard.hasLayoutSelect()

        if (hasLayoutSelect) {
            return false
        } else {
            keyboard.showLayoutSelect()
        }

        return true
    }

    private fun closeKeyboard(softKeyboard: LorrelixSoftKeyboard) {


        softKeyboard.removeLayoutSelect()

    }

    fun onLabelClicked(
        softKeyboard: LorrelixSoftKeyboard,
        label: ButtonInfo
    ): Boolean {

        if (label.id == KeyboardLayoutUtils.getPersianButtonId() && label.isSelected) {
            if (!softKeyboard.suggestionDeleteLayout.isShowing) {
                softKeyboard.suggestionDeleteLayout.show()
            }
        }

        return false

    }

}
