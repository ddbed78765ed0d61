package com.lorrelix.ime.statistics;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Analytics of words: a word the user added to a dictionary, and the day's count of typed words.
 */
public class ReportSender {

    /** A word added from the given layout; type "2" is the user dictionary. */
    public static void report(String word, String source, String type) {
        new EventTracker(PreferenceUtils.getContext())
                .setEvent("user_word")
                .addParam("word", word)
                .addParam("source", source)
                .addParam("type", type)
                .send();
    }

    public static void send(int totalWords) {
        new EventTracker(PreferenceUtils.getContext())
                .setEvent("word_count")
                .addParam("total", String.valueOf(totalWords))
                .send();
    }
}
