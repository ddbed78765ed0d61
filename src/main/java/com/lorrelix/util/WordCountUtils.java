package com.lorrelix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Counters of words by kind (e.g. "BadWordsCount" + layout for suggestions the user deleted,
 * COMMITTED_WORDS for the words committed), kept in their own settings file for the daily report.
 */
public class WordCountUtils {

    private static final String FILE = "word_count";

    private static SharedPreferences counts() {
        return PreferenceUtils.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized void increase(String key) {
        counts().edit().putInt(key, getCount(key) + 1).apply();
    }

    public static int getCount(String key) {
        return counts().getInt(key, 0);
    }

    /** The key the words committed to an editor are counted under. */
    public static final String COMMITTED_WORDS = "CommittedWords";

    /** The words committed to editors (typed, picked or slid). */
    public static int getTotalWords() {
        return getCount(COMMITTED_WORDS);
    }

    /** The name the user words of one language (ime code) and key type are saved under. */
    public static String getKeyText(int code, int type) {
        return "custom_" + code + "_" + type;
    }
}
