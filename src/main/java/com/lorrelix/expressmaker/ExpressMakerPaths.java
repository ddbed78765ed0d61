package com.lorrelix.expressmaker;

import android.content.Context;

/**
 * Where the expression maker (emoji maker and GIF editor) keeps its files, and its image loader.
 * baseDir is the emoji maker's folder.
 */
public class ExpressMakerPaths {
    public static String baseDir;
    public static String gifEditorDir;
    private static Context appContext;
    private static ExpressImageLoader imageLoader;

    public static void init(Context context, ExpressImageLoader loader) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        imageLoader = loader;
    }

    public static void setDirs(String emojiMakerDir, String gifImageEditorDir) {
        baseDir = emojiMakerDir;
        gifEditorDir = gifImageEditorDir;
    }

    public static ExpressImageLoader getImageLoader() {
        return imageLoader;
    }
}
