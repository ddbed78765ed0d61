package com.lorrelix.common.util;

import java.util.Locale;

public class ColorUtils {

    /**
     * The colour with its alpha replaced, alpha from 0 (clear) to 255 (opaque).
     */
    public static int withAlpha(int color, float alpha) {
        int a = Math.max(0, Math.min(255, Math.round(alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /**
     * The colour as a "#AARRGGBB" string, the form the skins store.
     */
    public static String toArgb(int color) {
        return String.format(Locale.US, "#%08X", color);
    }
}
