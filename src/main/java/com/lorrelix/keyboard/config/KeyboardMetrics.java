package com.lorrelix.keyboard.config;

/** Where the docked keyboard sits in its window. */
public class KeyboardMetrics {
    public static final KeyboardMetrics INSTANCE = new KeyboardMetrics();

    /** How far the keys start from the window's left edge: the side padding plus the moved offset. */
    public float getLeftOffset() {
        return ConfigManager.INSTANCE.getLeftPadding() + ConfigFlags.getInstance().getHorizontalOffset();
    }
}
