/*
 * Keeps one static, process-wide list of analytics listeners that register fills and getListeners
 * returns live.
 */
package com.lorrelix.baselibrary;

import com.lorrelix.baselibrary.utils.AnalyticsListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The analytics listeners every event is handed to.
 */
public class ListenerRegistry {

    private static final List<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(AnalyticsListener listener) {
        // Null and repeat registrations are ignored, so no listener gets an event twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static List<AnalyticsListener> getListeners() {
        return listeners;
    }
}
