package com.lorrelix.baselibrary.utils;

/** Releases cached resources when the keyboard is destroyed or memory runs low. */
public final class CleanupUtils {

    private CleanupUtils() {
    }

    /** Drops the image memory cache and asks the VM to collect. */
    public static void release() {
        com.lorrelix.imagelibrary.ImageCache.clearMemory(null);
        System.gc();
    }
}
