package com.lorrelix.keyboard.slide;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Slide (gesture) typing settings: the mode and the trail colour (the default one, or the colour
 * picked on the colour bar and that bar's position), kept in the preferences; changed tells the
 * keyboard to read the settings again when it is next shown.
 */
public class SlideSettings {
    public static final int MODE_OFF = 0;
    public static final int MODE_SLIDE = 1;
    private static final String KEY_SLIDE_MODE = "SP_SLIDE_MODE";

    private static volatile SlideSettings instance;
    private boolean changed;

    private SlideSettings() {
    }

    public static SlideSettings getInstance() {
        if (instance == null) {
            synchronized (SlideSettings.class) {
                if (instance == null) {
                    instance = new SlideSettings();
                }
            }
        }
        return instance;
    }

    public int getDefaultSlideMode() {
        return MODE_SLIDE;
    }

    public void setSlideMode(int mode) {
        PreferenceUtils.putInt(KEY_SLIDE_MODE, mode);
    }

    public boolean isDefaultColor() {
        return PreferenceUtils.getBoolean("SP_SLIDE_TRAIL_DEFAULT", true);
    }

    public int getColorValue() {
        return PreferenceUtils.getInt("SP_SLIDE_TRAIL_COLOR", 0);
    }

    public int getChangerValue() {
        return PreferenceUtils.getInt("SP_SLIDE_TRAIL_COLOR_PROGRESS", 0);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
