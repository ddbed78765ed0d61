/*
 * Two static logging hooks that take a Context; both bodies are empty.
 */
package app.analytics;

import android.content.Context;

public class EventHelper {

    public static void logEvent(Context context, String event) {
    }

    public static void logStart(Context context) {
    }
}
