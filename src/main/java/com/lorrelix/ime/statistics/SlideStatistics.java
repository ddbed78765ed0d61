/*
 * Keeps two running totals in preferences: the number of slid words and the sum of their gesture
 * points. record adds to both for each gesture that has points.
 */
package com.lorrelix.ime.statistics;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.slide.SlideGesture;

/**
 * Counts slide (gesture) typing: the words slid and their points.
 */
public class SlideStatistics {
    private static final SlideStatistics INSTANCE = new SlideStatistics();
    static final String SLIDE_COUNT = "SLIDE_WORD_COUNT";
    static final String SLIDE_POINTS = "SLIDE_POINT_COUNT";

    public static SlideStatistics getInstance() {
        return INSTANCE;
    }

    public void record(SlideGesture gesture) {
        // A null gesture or one with no points counts nothing, so neither total moves.
        if (gesture == null || gesture.getPointCount() == 0) {
            return;
        }
        // Each total is read with a default of 0 and written back raised; for example, a 12-point
        // gesture after 3 words totalling 40 points leaves 4 words and 52 points.
        PreferenceUtils.putInt(SLIDE_COUNT, PreferenceUtils.getInt(SLIDE_COUNT, 0) + 1);
        PreferenceUtils.putInt(SLIDE_POINTS, PreferenceUtils.getInt(SLIDE_POINTS, 0) + gesture.getPointCount());
    }
}
