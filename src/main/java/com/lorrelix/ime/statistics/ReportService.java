/*
 * Sends a tracked event named daily_active that says whether a user was active. One shared
 * instance, created when the class loads and reached through getInstance, holds no state of its
 * own.
 */
package com.lorrelix.ime.statistics;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * The daily "the keyboard was used" report of a user.
 */
public class ReportService {
    private static final ReportService INSTANCE = new ReportService();

    public static ReportService getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a new tracker on the preferences context and sends active as the text true
     * or false, next to the user id.
     */
    public void report(boolean active, String userId) {
        new EventTracker(PreferenceUtils.getContext())
                .setEvent("daily_active")
                .addParam("active", String.valueOf(active))
                .addParam("user", userId)
                .send();
    }
}
