package com.lorrelix.softkeyboard.skin;

import java.io.Serializable;

/**
 * The key background of a skin made in the custom skin editor: one colour for every key, or a
 * colourful (per-key) background; transparent when the keys show the picture behind them.
 */
public class KeySkin implements Serializable {
    private boolean colorful;
    private boolean transparentBkg;
    private int color;

    public boolean isColorful() {
        return colorful;
    }

    public boolean isTransparentBkg() {
        return transparentBkg;
    }

    public int getColor() {
        return color;
    }
}
