package com.lorrelix.util;

import android.content.Context;

import java.io.File;

/** Where the downloaded (online) dictionaries are kept: files/onlineDict/&lt;name&gt;. */
public class DictFiles {

    public static String getOnlineDictPath(Context context, String dictName) {
        return new File(new File(context.getFilesDir(), "onlineDict"), dictName).getAbsolutePath();
    }
}
