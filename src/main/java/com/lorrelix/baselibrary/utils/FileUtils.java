package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File and folder helpers and the app's skin folders. Folder paths given as Strings end with a
 * separator.
 */
public class FileUtils {

    private static final float POPUP_OFFSET_DP = 4f;

    /** How far a key's popup sits above the key when a skin draws the keys. */
    public static int getPopupOffset(Context context) {
        return (int) ScreenUtils.dpToPx(context, POPUP_OFFSET_DP);
    }

    /** The external cache folder when storage is mounted, else the internal one. */
    public static File getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }

    /** The installed skins, one folder each. */
    public static String getSkinDir(Context context) {
        return dir(new File(context.getFilesDir(), "skins"));
    }

    /** The skins the user made, one folder each. */
    public static String getCustomSkinDir(Context context) {
        return dir(new File(context.getFilesDir(), "custom_skins"));
    }

    /** Where a skin file picked by the user is copied before it is installed. */
    public static String getSkinFilePath(Context context) {
        return new File(context.getFilesDir(), "skin_import.zip").getAbsolutePath();
    }

    private static String dir(File dir) {
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static void copyFile(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            FileCopyUtils.copy(in, dest.getAbsolutePath(), true);
        }
    }

    /**
     * Copies the content of folder src into folder dest. Existing files are kept unless
     * overwrite is set.
     */
    public static void copyDir(File dest, File src, boolean overwrite) throws IOException {
        File[] children = src.listFiles();
        if (children == null) {
            return;
        }
        if (!dest.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dest.mkdirs();
        }
        for (File child : children) {
            File target = new File(dest, child.getName());
            if (child.isDirectory()) {
                copyDir(target, child, overwrite);
            } else if (overwrite || !target.exists()) {
                copyFile(child, target);
            }
        }
    }

    /**
     * Moves a file or folder to dest, copying it when it cannot be renamed.
     */
    public static void moveDir(File src, File dest) throws IOException {
        if (src.renameTo(dest)) {
            return;
        }
        if (src.isDirectory()) {
            copyDir(dest, src, true);
        } else {
            copyFile(src, dest);
        }
        delete(src);
    }
}
