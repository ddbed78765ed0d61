package com.lorrelix.keyboard.config;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * The docked keyboard's size: its height scale per orientation (1 unless resized) and the
 * padding kept at its sides and bottom.
 */
public class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Integer leftPadding;
    private Integer rightPadding;
    private Integer bottomPadding;

    /** Runs the task on the main thread after the current layout pass. */
    public void post(Runnable task) {
        handler.post(task);
    }

    /** Drops the cached padding, so it is read again from the settings. */
    public void reset() {
        leftPadding = null;
        rightPadding = null;
        bottomPadding = null;
    }

    public float getScale() {
        return isLandscape() ? getScale("KEYBOARD_SCALE_LANDSCAPE") : getScale("KEYBOARD_SCALE_PORTRAIT");
    }

    /** Stores the height scale of the current orientation, in percent. */
    public void setScale(int percent) {
        PreferenceUtils.putInt(isLandscape() ? "KEYBOARD_SCALE_LANDSCAPE" : "KEYBOARD_SCALE_PORTRAIT", percent);
    }

    public boolean isPortraitResized() {
        return getScale("KEYBOARD_SCALE_PORTRAIT") != 1f;
    }

    public boolean isLandscapeResized() {
        return getScale("KEYBOARD_SCALE_LANDSCAPE") != 1f;
    }

    public int getLeftPadding() {
        if (leftPadding == null) {
            leftPadding = PreferenceUtils.getInt("KEYBOARD_PADDING_LEFT", 0);
        }
        return leftPadding;
    }

    public int getRightPadding() {
        if (rightPadding == null) {
            rightPadding = PreferenceUtils.getInt("KEYBOARD_PADDING_RIGHT", 0);
        }
        return rightPadding;
    }

    public int getBottomPadding() {
        if (bottomPadding == null) {
            bottomPadding = PreferenceUtils.getInt("KEYBOARD_PADDING_BOTTOM", 0);
        }
        return bottomPadding;
    }

    /** The side padding views above the keys line up with: the left one. */
    public int getHorizontalPadding() {
        return getLeftPadding();
    }

    /** Gives the view the keyboard's side padding, keeping its own top and bottom. */
    public void applyPadding(View view) {
        view.setPadding(getLeftPadding(), view.getPaddingTop(), getRightPadding(), view.getPaddingBottom());
    }

    /** Gives the view the keyboard's side and bottom padding. */
    public void applyTo(View view) {
        view.setPadding(getLeftPadding(), 0, getRightPadding(), getBottomPadding());
    }

    private static float getScale(String key) {
        return PreferenceUtils.getInt(key, 100) / 100f;
    }

    private static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
