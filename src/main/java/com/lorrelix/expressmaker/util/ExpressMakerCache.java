package com.lorrelix.expressmaker.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The picture files of each expression-maker folder, listed once; cleared when a new pack is
 * imported.
 */
public class ExpressMakerCache {
    private static final Map<String, List<File>> parts = new HashMap<>();

    /**
     * The pictures (png, jpg, webp, gif) in dir, sorted by name; empty when the folder is missing.
     */
    public static synchronized List<File> getParts(File dir) {
        List<File> list = parts.get(dir.getAbsolutePath());
        if (list == null) {
            list = new ArrayList<>();
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    String name = f.getName().toLowerCase();
                    if (f.isFile() && (name.endsWith(".png") || name.endsWith(".jpg")
                            || name.endsWith(".webp") || name.endsWith(".gif"))) {
                        list.add(f);
                    }
                }
            }
            parts.put(dir.getAbsolutePath(), list);
        }
        return list;
    }

    public static synchronized void clear() {
        parts.clear();
    }
}
