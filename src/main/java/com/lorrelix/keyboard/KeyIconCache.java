/*
 * Holds key icon drawables in one process-wide static map keyed by name. Every access is
 * synchronized on the class, so get, put and clear do not interleave across threads.
 */
package com.lorrelix.keyboard;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/** Cache of key icons by name; cleared when the skin changes. */
public final class KeyIconCache {

    private static final Map<String, Drawable> ICONS = new HashMap<>();

    private KeyIconCache() {
    }

    public static synchronized Drawable get(String name) {
        return ICONS.get(name);
    }

    public static synchronized void put(String name, Drawable icon) {
        ICONS.put(name, icon);
    }

    public static synchronized void clear() {
        ICONS.clear();
    }
}
