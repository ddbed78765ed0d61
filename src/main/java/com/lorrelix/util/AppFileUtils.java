package com.lorrelix.util;

import android.content.Context;

import java.io.File;

public class AppFileUtils {

    /**
     * The path of a file of that name in the app's private files folder.
     */
    public static String getFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }
}
