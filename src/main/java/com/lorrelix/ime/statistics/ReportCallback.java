package com.lorrelix.ime.statistics;

/** Called when a report (the daily report, the feedback replies) has finished. */
public interface ReportCallback {
    void onComplete();
}
