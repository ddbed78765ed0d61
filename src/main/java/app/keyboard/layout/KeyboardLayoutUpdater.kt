/*
 * Recomputes the stored keyboard position after a number-row toggle or a swipe change. The english
 * keyboard's height plus its vertical padding sets the shift step. The summed shift is added to
 * both stored coordinates and to the floating position, and then one coordinate is clamped by
 * orientation before saving. A swipe change finally applies the number row through the config
 * manager.
 */
@file:JvmName("KeyboardLayoutUpdater")

package app.keyboard.layout

import android.content.res.Configuration
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.keyboard.config.KeyboardConfig
import com.lorrelix.keyboard.config.KeyboardConfigManager
import com.lorrelix.keyboard.floating.FloatingKeyboard
import com.lorrelix.softkeyboard.iran.R
import com.lorrelix.baselibrary.utils.ScreenUtils
import com.lorrelix.util.PositionStore

fun updateLayout(changeInfo: ChangeInfo) {
    val switcher = changeInfo.softKeyboard().keyboardSwitcher ?: return
    var englishKeyboard = switcher.getKeyboard("english")
    var front = 0
    if (englishKeyboard == null) {
        var numberRowLatest = PreferenceUtils.getBoolean("IS_NUMBER_ROW", false)
        // Flip the stored flag on a toggle so that a newly built keyboard matches the state being
        // switched to.
        if (changeInfo.isNumberRowToggle()) numberRowLatest = !numberRowLatest
        englishKeyboard = switcher.addKeyboard(
            KeyboardConfig.builder()
                .name("english")
                .xmlRes(if (numberRowLatest) R.xml.keyboard_english_with_row else R.xml.keyboard_english)
                .build()
        )
    }
    val height = englishKeyboard.height + englishKeyboard.verticalPadding
    var targetX = PositionStore.getX()
    var targetY = PositionStore.getY()
    if (changeInfo.isNumberRowToggle()) {
        // Same inversion: a stored false plus a toggle means a row is being added, so front grows
        // by one height.
        val numberRowLatest = !PreferenceUtils.getBoolean("IS_NUMBER_ROW", false)
        if (numberRowLatest) {
            front += height
        } else {
            front -= height
        }
    }
    if (changeInfo.isSwipeChange()) {
        // Adds to any toggle shift, so a toggle that adds a row plus a forward swipe moves by
        // twice the height.
        if (changeInfo.isSwipeForward()) front += height else front -= height
    }
    targetX += front
    targetY += front
    if (FloatingKeyboard.isFloating()) {
        FloatingKeyboard.setFloatX(FloatingKeyboard.getFloatX() + front)
        FloatingKeyboard.setFloatY(FloatingKeyboard.getFloatY() + front)
    }
    val ktHight = ScreenUtils.getHeight(changeInfo.softKeyboard())
    val spHeight = DimenUtils.getDimension(R.dimen.candidate_height).toInt()
    val suggestionMargin = DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_6).toInt()
    if (changeInfo.softKeyboard().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        // Shadows the row height; here height is the screen height scaled by density.
        val height = ktHight * ScreenUtils.getDensity(BaseApp.appContext)
        val maxX = (height * 1.7).toInt() - spHeight - suggestionMargin - 10
        val minX = height.toInt() - spHeight - suggestionMargin + 10
        if (targetX > maxX) targetX = maxX
        if (targetX < minX) targetX = minX
    } else {
        // Example: ktHight 800, spHeight 40 and margin 6 give maxY 560-46-10=504 and minY
        // 440-46+10=404.
        val maxY = (ktHight * 0.70).toInt() - spHeight - suggestionMargin - 10
        val minY = (ktHight * 0.55).toInt() - spHeight - suggestionMargin + 10
        if (targetY > maxY) targetY = maxY
        if (targetY < minY) targetY = minY
    }

    PositionStore.setX(targetX)
    PositionStore.setY(targetY)

    if (changeInfo.isSwipeChange()) KeyboardConfigManager.applyNumberRow(
        changeInfo.isSwipeForward()
    )
}
