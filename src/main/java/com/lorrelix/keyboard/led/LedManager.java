package com.lorrelix.keyboard.led;

/** The keyboard's size in px, which the LED effects are laid out in. */
public final class LedManager {

    public static final LedManager INSTANCE = new LedManager();

    private float width;
    private float height;

    private LedManager() {
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
