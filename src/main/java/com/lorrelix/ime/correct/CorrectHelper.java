package com.lorrelix.ime.correct;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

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

    /** Persian (8) and Arabic (13) follow the Persian switch, English (2) and French (15) the English one, the rest the global one. */
    public static boolean isCorrectLanguage(int imeCode) {
        switch (imeCode) {
            case 8:
            case 13:
                return persianOpen;
            case 2:
            case 15:
                return englishOpen;
            default:
                return globalOpen;
        }
    }

    /** The corrected word as the candidate bar shows it: the whole word marked as corrected. */
    public static CharSequence getCorrectedText(String word, boolean leftToRight) {
        SpannableString text = new SpannableString(word);
        if (!word.isEmpty()) {
            text.setSpan(new CorrectSpan(), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** Sizes the correct icon drawn beside the candidate and mirrors it for right-to-left text. */
    public static void applyCorrectIcon(String word, Drawable icon, boolean leftToRight) {
        if (icon == null) {
            return;
        }
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        icon.setAutoMirrored(!leftToRight);
    }
}
