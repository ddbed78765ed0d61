package com.lorrelix.softkeyboard.skin;

import java.io.Serializable;

/**
 * Offsets (dp) of the key labels and small hint labels that a skin asks for, and the horizontal
 * gravity of the small label.
 */
public class TranslateBean implements Serializable {
    private float smallTranslateX;
    private float smallTranslateY;
    private float keyTranslateX;
    private float keyTranslateY;
    private int smallGravityX;

    public float getSmallTranslateX() {
        return smallTranslateX;
    }

    public float getSmallTranslateY() {
        return smallTranslateY;
    }

    public float getKeyTranslateX() {
        return keyTranslateX;
    }

    public float getKeyTranslateY() {
        return keyTranslateY;
    }

    public int getSmallGravityX() {
        return smallGravityX;
    }
}
