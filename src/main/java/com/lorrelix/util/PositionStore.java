package com.lorrelix.util;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Stored keyboard state that outlives the input view. */
public class PositionStore {
    private static final int PERSIAN_IME = 8;

    private PositionStore() {
    }

    /**
     * The keyboard mode (ime code) last selected; when none was ever selected, Persian if
     * {@code fallbackToPersian}, otherwise -1.
     */
    public static int getKeyboardMode(Context context, boolean fallbackToPersian) {
        return PreferenceUtils.getInt(context, "SELECTED_IME", fallbackToPersian ? PERSIAN_IME : -1);
    }
}
