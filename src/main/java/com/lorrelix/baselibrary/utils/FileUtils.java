package com.lorrelix.baselibrary.utils;

import android.content.Context;

/**
 * How far a key's popup sits above the key when a skin draws the keys.
 */
public class FileUtils {

    private static final float POPUP_OFFSET_DP = 4f;

    public static int getPopupOffset(Context context) {
        return (int) ScreenUtils.dpToPx(context, POPUP_OFFSET_DP);
    }
}
