package com.lorrelix.imagelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** The image memory cache: decoded bitmaps by key, sized to an eighth of the VM's memory. */
public final class ImageCache {

    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private ImageCache() {
    }

    public static Bitmap get(String key) {
        return CACHE.get(key);
    }

    public static void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            CACHE.put(key, bitmap);
        }
    }

    /** Drops every cached bitmap (e.g. when a panel with images closes). */
    public static void clearMemory(Context context) {
        CACHE.evictAll();
    }
}
