package com.lorrelix.util;

import android.content.Context;

/**
 * Where the downloaded (online) dictionaries are kept: the app's files folder, under the
 * dictionary's name, where GlobalKeyboardManager looks for them.
 */
public class DictFiles {

    public static String getOnlineDictPath(Context context, String dictName) {
        return AppFileUtils.getFilePath(context, dictName);
    }
}
