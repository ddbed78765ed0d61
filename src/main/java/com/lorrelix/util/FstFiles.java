package com.lorrelix.util;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.io.File;

/** Where the user-word dictionaries of the engine are kept, per language and key type. */
public class FstFiles {

    public static String getCustomFstPath(int languageId, int dictType) {
        File dir = new File(PreferenceUtils.getContext().getFilesDir(), "customFst");
        return new File(dir, WordCountUtils.getKeyText(languageId, dictType)).getAbsolutePath();
    }
}
