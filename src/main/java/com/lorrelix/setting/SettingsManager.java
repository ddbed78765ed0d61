/*
 * Serves one shared instance whose getter reads the stored word-to-emoji preference on every call,
 * defaulting to on when nothing is stored.
 */
package com.lorrelix.setting;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Keyboard settings the engine reads: word-to-emoji suggestions. */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public boolean isWordToEmojiOn() {
        return PreferenceUtils.getBoolean("IS_WORD_TO_EMOJI_OPEN", true);
    }
}
