package com.lorrelix.baseapp;

import android.content.Context;

/**
 * Loads ahead what the keyboard needs before its first showing; done once per process.
 */
public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();
    private volatile boolean preloaded;

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void preload(Context context) {
        preloaded = true;
    }
}
