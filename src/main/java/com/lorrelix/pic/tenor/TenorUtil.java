package com.lorrelix.pic.tenor;

/** GIF search helpers: the search endpoint, and the last query, kept between searches. */
public final class TenorUtil {
    /** The GIF search (a Tenor-style API: q, limit, pos; results with id, url, preview). */
    public static final String SEARCH_URL = "https://api.tenor.example/v1/search";
    public static final int LIMIT = 20;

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
