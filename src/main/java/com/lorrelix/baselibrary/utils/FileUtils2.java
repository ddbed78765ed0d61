package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The disk cache folder (the other file helpers are in FileUtils).
 */
public class FileUtils2 {

    /** The external cache folder when storage is mounted, else the internal one. */
    public static File getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }
}
