package com.lorrelix.ime.area;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** What the keyboard offers in the user's region. */
public class AreaUtils {

    private AreaUtils() {
    }

    /** A region where only the local language is offered (no translate source choice, no transliteration). */
    public static boolean isSpecialArea() {
        return PreferenceUtils.getBoolean("IS_SPECIAL_AREA", false);
    }

    /** The global (downloadable language) keyboards are offered outside the special region. */
    public static boolean isGlobalEnabled() {
        return !isSpecialArea();
    }

    /** The transliterate (language) button shows outside the special region. */
    public static boolean isLanguageButtonVisible() {
        return !isSpecialArea();
    }
}
