package com.lorrelix.pic.tenor;

/** GIF search helpers: the last query, kept between searches. */
public final class TenorUtil {

    private static String lastQuery;

    private TenorUtil() {
    }

    /** The last GIF search query, null when none. */
    public static String getLastQuery() {
        return lastQuery;
    }

    public static void setLastQuery(String query) {
        lastQuery = query;
    }

    /** Forgets the last search, e.g. when the panels are reset. */
    public static void clear() {
        lastQuery = null;
    }
}
