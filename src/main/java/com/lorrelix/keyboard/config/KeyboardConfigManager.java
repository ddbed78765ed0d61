package com.lorrelix.keyboard.config;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Changes to the set of keyboard layouts. */
public final class KeyboardConfigManager {
    private KeyboardConfigManager() {
    }

    /** Turns the number row of the letter layouts on or off and builds the layout list again. */
    public static void applyNumberRow(boolean enabled) {
        PreferenceUtils.putBoolean("IS_NUMBER_ROW", enabled);
        if (KeyboardApp.instance != null) {
            KeyboardApp.instance.onKeyboardTypeChanged();
        }
    }
}
