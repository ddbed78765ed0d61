package com.lorrelix.util;

import android.view.HapticFeedbackConstants;
import android.view.View;

public class KeyFeedbackUtil {

    /**
     * A light tap felt on the keyboard for the key, as the system does for keyboard taps.
     */
    public static void perform(int primaryCode, View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }
}
