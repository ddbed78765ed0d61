package com.lorrelix.keyboard.slide;

public final class SlideUtils {
    private SlideUtils() {
    }

    /** An x, y pair, as getLocationInWindow fills it. */
    public static int[] newCoordinates() {
        return new int[2];
    }
}
