package com.lorrelix.ime.lang;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.util.DictFiles;

import java.io.File;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks that a global (downloadable) language keyboard has its data: a keyboard switched to
 * whose dictionary is missing is remembered as to be downloaded.
 */
public final class GlobalLangDownload {

    public static final GlobalLangDownload INSTANCE = new GlobalLangDownload();

    private final Set<String> pending = new HashSet<>();

    private GlobalLangDownload() {
    }

    public void checkLanguage(KeyboardConfig config) {
        if (config == null || config.getName() == null) {
            return;
        }
        if (hasData(config.getName())) {
            pending.remove(config.getName());
        } else {
            pending.add(config.getName());
        }
    }

    /** Checks the keyboards still to download again (e.g. after a download finished). */
    public void refresh() {
        pending.removeIf(GlobalLangDownload::hasData);
    }

    private static boolean hasData(String name) {
        android.content.Context context = PreferenceUtils.getContext();
        return context != null && new File(DictFiles.getOnlineDictPath(context, name)).exists();
    }

    /** Whether the keyboard's language data still has to be downloaded. */
    public boolean isPending(String name) {
        return pending.contains(name);
    }
}
