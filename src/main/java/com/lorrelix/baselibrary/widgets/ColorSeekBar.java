package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar for picking a colour. The application sets default mode once at start; a bar reads
 * it through isDefaultMode.
 */
public class ColorSeekBar extends SeekBar {

    private static boolean defaultMode;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultMode(boolean enabled) {
        defaultMode = enabled;
    }

    public static boolean isDefaultMode() {
        return defaultMode;
    }
}
