package com.lorrelix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Counters of words by kind (e.g. "BadWordsCount" + layout for suggestions the user deleted),
 * kept in their own settings file for the daily report.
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

    /** All counted words, of every kind. */
    public static int getTotalWords() {
        int total = 0;
        for (Object value : counts().getAll().values()) {
            if (value instanceof Integer) {
                total += (Integer) value;
            }
        }
        return total;
    }

    /** The name the user words of one language (ime code) and key type are saved under. */
    public static String getKeyText(int code, int type) {
        return "custom_" + code + "_" + type;
    }
}
