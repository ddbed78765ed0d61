package com.lorrelix.baseapp;

/** Screen configuration flags. */
public final class ScreenConfig {

    private static boolean flippedY;

    private ScreenConfig() {
    }

    /** Whether y coordinates run from the bottom of the keyboard root (the layout is drawn flipped). */
    public static boolean isFlippedY() {
        return flippedY;
    }

    public static void setFlippedY(boolean flipped) {
        flippedY = flipped;
    }
}
