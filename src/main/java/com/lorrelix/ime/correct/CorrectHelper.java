package com.lorrelix.ime.correct;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Auto-correct: which keyboards correct the word on commit. init() reads the switches of the
 * settings page (on unless turned off there) once at application start.
 */
public class CorrectHelper {
    private static boolean persianOpen;
    private static boolean englishOpen;
    private static boolean globalOpen;

    public static void init() {
        persianOpen = PreferenceUtils.getBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_AR", true);
        englishOpen = PreferenceUtils.getBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_EN", true);
        globalOpen = PreferenceUtils.getBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", true);
    }
}
