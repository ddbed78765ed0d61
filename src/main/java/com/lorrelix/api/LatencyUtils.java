package com.lorrelix.api;

import android.os.SystemClock;

/**
 * Times a typing session: start() when the input view opens, stop() when it closes; the length of
 * the last session is kept for the latency statistics.
 */
public class LatencyUtils {

    private static final LatencyUtils INSTANCE = new LatencyUtils();

    private long startTime;
    private long lastDuration;

    private LatencyUtils() {
    }

    public static LatencyUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        if (startTime > 0) {
            lastDuration = SystemClock.elapsedRealtime() - startTime;
            startTime = 0;
        }
    }

    /** Length in ms of the last started and stopped session, 0 before any. */
    public synchronized long getLastDuration() {
        return lastDuration;
    }
}
