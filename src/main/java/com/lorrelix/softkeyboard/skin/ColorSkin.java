package com.lorrelix.softkeyboard.skin;

import java.io.Serializable;

/**
 * The key text colour of a skin: one colour for every key, unless the skin is colourful and the
 * keys keep the named skin colours.
 */
public class ColorSkin implements Serializable {
    private boolean colorFul;
    private int keyColor;

    public boolean isColorFul() {
        return colorFul;
    }

    public int getKeyColor() {
        return keyColor;
    }
}
