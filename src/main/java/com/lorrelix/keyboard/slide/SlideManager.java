package com.lorrelix.keyboard.slide;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Whether slide (gesture) typing is on: SP_SLIDE_INPUT_OPEN in the slide_setting file. */
public class SlideManager {
    private static final SlideManager INSTANCE = new SlideManager();

    /** Whether the current keyboard's layout supports slide typing. */
    private boolean slideSupported;

    public static SlideManager getInstance() {
        return INSTANCE;
    }

    public boolean isSlideInputOn() {
        return PreferenceUtils.getContext().getSharedPreferences("slide_setting", Context.MODE_PRIVATE)
                .getBoolean("SP_SLIDE_INPUT_OPEN", false);
    }

    public void setSlideSupported(boolean supported) {
        slideSupported = supported;
    }

    /** Slide typing runs when it is on and the current keyboard supports it. */
    public boolean isSlideEnabled() {
        return slideSupported && isSlideInputOn();
    }
}
