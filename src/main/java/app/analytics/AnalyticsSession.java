/*
 * Lazily creates one shared session object and exposes mutable static user, version and channel
 * strings, each starting empty.
 */
package app.analytics;

import android.content.Context;

public class AnalyticsSession {

    private static AnalyticsSession instance;

    public static String userId = "";
    public static String appVersion = "";
    public static String channel = "";

    private AnalyticsSession(Context context) {
    }

    public static AnalyticsSession getInstance(Context context) {
        // Holding the class lock across the null check and the creation stops two first callers
        // from building separate instances.
        synchronized (AnalyticsSession.class) {
            if (instance == null) {
                instance = new AnalyticsSession(context);
            }
        }
        return instance;
    }

    public void init(Context context) {
    }
}
