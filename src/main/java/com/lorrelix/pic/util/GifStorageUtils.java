/*
 * Finds or creates a "gifs" directory, preferring the app's external pictures folder and falling
 * back to the external storage root. It unpacks an album zip from assets into that directory and
 * deletes directory trees.
 */
package com.lorrelix.pic.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lorrelix.util.LogUtil;

import java.io.File;
import java.io.IOException;

import com.lorrelix.expressmaker.util.ZipExtractor;

public class GifStorageUtils {

    /***
     * 从assets指定路径加载gif表情资源包
     * @param context
     * @param name 需要加载的表情包名称
     */
    public synchronized static void extractGifsFromAssets(Context context, String name, boolean override) {

        // A plain file at the album path is removed so that mkdirs can create a directory there.
        File file = new File(getGifDir(context) + "/" + name);
        if (file.isFile()) {
            file.delete();
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        String assetName = name + ".zip";
        try {
            // Unzips into the gifs root rather than the album folder, so the zip's own entry paths
            // decide where files land; an IOException, such as a missing asset, is only logged.
            ZipExtractor.unzip(context.getAssets().open(assetName), getGifDir(context), override);
        } catch (IOException e) {
            LogUtil.error("ExtractGifs", e.getMessage());
        }
    }


    /**
     * Returns dir/gifs when it already exists or mkdirs succeeds, and "" when dir is null, dir
     * does not exist, or creation fails; a plain file named gifs is deleted first.
     */
    private static String resolveGifDir(File dir) {
        String gifDir = "";
        if (dir != null){
            if (dir.exists()){
                String parent = dir.getAbsolutePath();
                String path = parent + "/gifs";
                File file = new File(path);

                if (file.isFile()) {
                    file.delete();
                }
                if (!file.exists()) {
                    if (file.mkdirs()) {
                        gifDir = path;
                    }
                } else {
                    gifDir = path;
                }
            }
        }

        return gifDir;
    }

    /***
     * 获得表情包路径,优先使用外存私有目录,然后外存根目录
     *
     * @param context
     * @return 表情包路径
     */
    public static String getGifDir(Context context) {
        File privateDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File rootDir = Environment.getExternalStorageDirectory();
        String dir = resolveGifDir(privateDir);
        if (!TextUtils.isEmpty(dir)) {
            return dir;
        }

        // May still be "", and callers that append "/name" then build a path from the filesystem
        // root.
        dir = resolveGifDir(rootDir);
        return dir;
    }

    /***
     * 递归删除文件或目录
     */
    public static void deleteRecursively(File gifDir) {

        // Children are deleted first because File.delete removes a directory only when it is
        // empty.
        if (gifDir != null && gifDir.exists()) {
            if (gifDir.isDirectory()) {
                File[] fs = gifDir.listFiles();
                if (fs != null) {
                    for (File f : fs) {
                        deleteRecursively(f);
                    }
                }
            }
            gifDir.delete();
        }
    }

}
