/*
 * Sends a key code as it is, or wrapped in a virtual left-Shift press and release when the current
 * input connection has selected text.
 */
package com.lorrelix.ime.util

import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.inputmethod.InputConnection

import com.lorrelix.ime.LorrelixSoftKeyboard

fun sendShiftDown(ic: InputConnection) {
    ic.sendKeyEvent(KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0,
            KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
}

fun sendShiftUp(ic: InputConnection) {
    ic.sendKeyEvent(KeyEvent(0L, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0,
            KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
}

fun sendWithShift(ime: LorrelixSoftKeyboard, code: Int) {
    // With no input connection nothing is sent; any exception from the connection or from sending
    // is swallowed.
    val ic = ime.currentInputConnection ?: return
    try {
        val selectedText = ic.getSelectedText(0)
        // Null or empty selection means the code is sent without Shift.
        if(selectedText.isNullOrEmpty()){
            ime.sendKeyCode(code)
        }else {
            sendShiftDown(ic)
            ime.sendKeyCode(code)
            sendShiftUp(ic)
        }
    }catch (e: Exception){

    }
}
