package com.lorrelix.util;

import com.lorrelix.baseapp.BaseApp;

import java.io.File;

/**
 * The app's cache folder.
 */
public class CacheUtils {

    /** Deletes the files written straight into the cache folder (sub-folders of other parts stay). */
    public static void clearCache() {
        File[] files = BaseApp.appContext.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
