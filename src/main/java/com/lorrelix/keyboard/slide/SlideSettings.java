package com.lorrelix.keyboard.slide;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Slide (gesture) typing settings. The mode is kept in the preferences; changed tells the keyboard
 * to read the settings again when it is next shown.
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

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
