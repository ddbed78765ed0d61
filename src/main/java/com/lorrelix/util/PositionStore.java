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

    /**
     * The skin mode; in mode 0 the skins list follows the configured default skin instead of the
     * skin saved as current.
     */
    public static int getSkinMode() {
        return PreferenceUtils.getInt("SKIN_MODE", 1);
    }

    /** The docked keyboard's stored horizontal position. */
    public static int getX() {
        return PreferenceUtils.getInt("KEYBOARD_POSITION_X", 0);
    }

    public static void setX(int x) {
        PreferenceUtils.putInt("KEYBOARD_POSITION_X", x);
    }

    /** The docked keyboard's stored vertical position. */
    public static int getY() {
        return PreferenceUtils.getInt("KEYBOARD_POSITION_Y", 0);
    }

    public static void setY(int y) {
        PreferenceUtils.putInt("KEYBOARD_POSITION_Y", y);
    }
}
