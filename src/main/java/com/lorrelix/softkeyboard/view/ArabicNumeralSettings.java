package com.lorrelix.softkeyboard.view;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Whether the number row of the Persian and Arabic keyboards shows Arabic-Indic digits.
 */
public class ArabicNumeralSettings {
    private static final ArabicNumeralSettings INSTANCE = new ArabicNumeralSettings();

    private ArabicNumeralSettings() {
    }

    public static ArabicNumeralSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PreferenceUtils.getBoolean("IS_ARABIC_NUMERAL", false);
    }
}
