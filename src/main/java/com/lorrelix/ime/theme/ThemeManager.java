package com.lorrelix.ime.theme;

import com.lorrelix.baselibrary.utils.ThemeUtils;

/**
 * The app's look for its own screens, following the keyboard's day/night dimming.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The alpha (0 to 255) of the dark mask a toolbar gets; 0 when nothing is dimmed.
     */
    public int getToolbarTheme() {
        return ThemeUtils.getNightAlpha();
    }
}
