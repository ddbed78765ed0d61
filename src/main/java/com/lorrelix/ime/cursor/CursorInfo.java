package com.lorrelix.ime.cursor;

/**
 * What is known of how the current editor reports cursor moves (e.g. asynchronously, after the
 * keyboard's own edits), for the daily report.
 */
public final class CursorInfo {

    /** The recorded state, null while nothing was recorded. */
    private static String asyncState;

    private CursorInfo() {
    }

    public static String getAsyncState() {
        return asyncState;
    }
}
