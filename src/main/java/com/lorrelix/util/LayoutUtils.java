package com.lorrelix.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LayoutUtils {

    /**
     * True when the user's language is written right to left (Persian, Arabic ...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
