package com.lorrelix.ime.enfr;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * The Persian keyboard layout the user chose (0 swift, 1 swift with 10 keys a row, 2 google,
 * 3 samsung), and whether the En/Fr layout and the no-dot Arabic dictionary are on.
 */
public class EnFrLayout {
    private static final EnFrLayout INSTANCE = new EnFrLayout();

    private EnFrLayout() {
    }

    public static EnFrLayout getInstance() {
        return INSTANCE;
    }

    public int getLayoutType() {
        return PreferenceUtils.getInt("PersianLayout", 0);
    }

    public boolean isEnabled() {
        return PreferenceUtils.getBoolean("IS_EN_FR_LAYOUT", false);
    }

    public boolean isNoDot() {
        return PreferenceUtils.getBoolean("IS_ARABIC_NO_DOT", false);
    }
}
