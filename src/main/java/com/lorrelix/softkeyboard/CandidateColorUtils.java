package com.lorrelix.softkeyboard;

import android.view.emojicon.emoji.Emojicon;

/**
 * Helpers for the candidate bar's entries.
 */
public class CandidateColorUtils {

    /**
     * The emoji of an emoji candidate, from the candidate's text.
     */
    public static Emojicon getEmojicon(String text) {
        return Emojicon.fromChars(text);
    }
}
