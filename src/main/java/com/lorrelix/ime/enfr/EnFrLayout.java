package com.lorrelix.ime.enfr;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * The Persian keyboard layout the user chose (0 swift, 1 swift with 10 keys a row, 2 google,
 * 3 samsung), and whether the En/Fr layout and the no-dot Arabic dictionary are on.
 */
public class EnFrLayout {
    private static final EnFrLayout INSTANCE = new EnFrLayout();
    private Boolean enabled;

    private EnFrLayout() {
    }

    public static EnFrLayout getInstance() {
        return INSTANCE;
    }

    public int getLayoutType() {
        return PreferenceUtils.getInt("PersianLayout", 0);
    }

    /** The En/Fr switch of this session; until set, the stored one. */
    public boolean isEnabled() {
        return enabled != null ? enabled : PreferenceUtils.getBoolean("IS_EN_FR_LAYOUT", false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Stores the En/Fr switch, so it holds after a restart. */
    public void saveEnabled(boolean enabled) {
        PreferenceUtils.putBoolean("IS_EN_FR_LAYOUT", enabled);
    }

    public boolean isNoDot() {
        return PreferenceUtils.getBoolean("IS_ARABIC_NO_DOT", false);
    }
}
