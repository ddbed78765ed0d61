package com.lorrelix.baselibrary.utils;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Colour blending and drawable tinting for the key-press animation.
 */
public class TintUtils {

    /** Tint type 1 lays the colour over the drawable; any other type replaces its colour. */
    public static final int TINT_OVERLAY = 1;

    /**
     * The colour a fraction of the way from one colour to another, per ARGB channel: 0 gives
     * from, 1 gives to.
     */
    public static int blendColor(float fraction, int from, int to) {
        int a = blend(fraction, from >>> 24, to >>> 24);
        int r = blend(fraction, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
        int g = blend(fraction, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
        int b = blend(fraction, from & 0xFF, to & 0xFF);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(float fraction, int from, int to) {
        return Math.round(from + (to - from) * fraction);
    }

    public static void tint(Drawable drawable, int color, int tintType) {
        if (drawable == null) {
            return;
        }
        PorterDuff.Mode mode = tintType == TINT_OVERLAY ? PorterDuff.Mode.SRC_ATOP : PorterDuff.Mode.SRC_IN;
        drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
    }
}
