package com.lorrelix.keyboard.config;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * How the docked keyboard is laid out: normal, split or full width, one-handed to a side (kept
 * apart for portrait and landscape), and the offsets it was moved by.
 */
public class ConfigFlags {
    public static final int MODE_NORMAL = 1;
    public static final int MODE_SPLIT = 2;
    public static final int MODE_FULL_WIDTH = 3;
    /** One-hand layouts: the keyboard fills the width, keeps to the left, or to the right. */
    public static final int ONE_HAND_NONE = 0;
    public static final int ONE_HAND_RIGHT = 10;
    public static final int ONE_HAND_LEFT = 20;

    private static final ConfigFlags INSTANCE = new ConfigFlags();
    /** A mode chosen in the one-hand popup, applied when it closes; 0 for none. */
    private static int pendingMode;

    public static ConfigFlags getInstance() {
        return INSTANCE;
    }

    public static int getPendingMode() {
        return pendingMode;
    }

    public static void setPendingMode(int mode) {
        pendingMode = mode;
    }

    /** Keeps a one-hand layout to come back to after it was turned off for a while. */
    public static void saveOneHandLayout(int layout) {
        PreferenceUtils.putInt("SAVED_ONE_HAND_LAYOUT", layout);
    }

    public int getMode() {
        return PreferenceUtils.getInt("KEYBOARD_LAYOUT_MODE", MODE_NORMAL);
    }

    public void setMode(int mode) {
        PreferenceUtils.putInt("KEYBOARD_LAYOUT_MODE", mode);
    }

    public boolean isSplitMode() {
        return getMode() == MODE_SPLIT;
    }

    public boolean isFullWidth() {
        return getMode() == MODE_FULL_WIDTH;
    }

    /** A full-width keyboard keeps no space at its sides. */
    public boolean ignoreSidePadding() {
        return isFullWidth();
    }

    /** Whether the keyboard is laid out other than normal: split, full width or one-handed. */
    public boolean isEnabled() {
        return getMode() != MODE_NORMAL || isOneHandEnabled();
    }

    public int getVerticalMode() {
        return PreferenceUtils.getInt("ONE_HAND_LAYOUT_PORTRAIT", ONE_HAND_NONE);
    }

    public int getHorizontalMode() {
        return PreferenceUtils.getInt("ONE_HAND_LAYOUT_LANDSCAPE", ONE_HAND_NONE);
    }

    /** The one-hand layout of the current orientation. */
    public int getOneHandLayout() {
        return isLandscape() ? getHorizontalMode() : getVerticalMode();
    }

    public void setOneHandLayout(int layout) {
        PreferenceUtils.putInt(isLandscape() ? "ONE_HAND_LAYOUT_LANDSCAPE" : "ONE_HAND_LAYOUT_PORTRAIT", layout);
    }

    public boolean isOneHandEnabled() {
        return getOneHandLayout() != ONE_HAND_NONE;
    }

    /** "Left", "Right" or "Full", as statistics name a one-hand layout. */
    public String getSingleHandSide(int layout) {
        if (layout == ONE_HAND_LEFT) {
            return "Left";
        } else if (layout == ONE_HAND_RIGHT) {
            return "Right";
        }
        return "Full";
    }

    /** The width of the empty side next to a one-handed keyboard: a fifth of the screen. */
    public int getOneHandWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 5;
    }

    public void setOffsets(int horizontal, int vertical) {
        PreferenceUtils.putInt("KEYBOARD_OFFSET_X", horizontal);
        PreferenceUtils.putInt("KEYBOARD_OFFSET_Y", vertical);
    }

    public void clearOffsets() {
        setOffsets(0, 0);
    }

    public int getHorizontalOffset() {
        return PreferenceUtils.getInt("KEYBOARD_OFFSET_X", 0);
    }

    public int getVerticalOffset() {
        return PreferenceUtils.getInt("KEYBOARD_OFFSET_Y", 0);
    }

    private static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
