package com.lorrelix.softkeyboard.skin;

import android.animation.ValueAnimator;
import android.graphics.Color;

import java.io.Serializable;

/**
 * Key-press animation of a skin: either the label grows and shrinks back (font scale), or the key
 * background blends from the click colour back to its own colour (background). Colours are
 * "#AARRGGBB" strings as the skin stores them; tintType is the tint mode used for the blend.
 */
public class KeyAnimator implements Serializable {
    public static final int TYPE_FONT_SCALE = 1;
    public static final int TYPE_BKG = 2;

    private int type;
    public int tintType;
    private String clickColor;
    private String initColor;
    private float scale = 1.2f;
    private long duration = 200;

    private transient Integer clickColorInt;
    private transient Integer initColorInt;

    public boolean isTypeFontScale() {
        return type == TYPE_FONT_SCALE;
    }

    public boolean isTypeBkg() {
        return type == TYPE_BKG;
    }

    public int getClickColor() {
        if (clickColorInt == null) {
            clickColorInt = parse(clickColor);
        }
        return clickColorInt;
    }

    public String getInitColor() {
        return initColor;
    }

    public void setInitColor(String initColor) {
        this.initColor = initColor;
    }

    public int getInitColorInt() {
        if (initColorInt == null) {
            initColorInt = parse(initColor);
        }
        return initColorInt;
    }

    /**
     * Drops the colours parsed so far, so changed colour strings are read again.
     */
    public void clearData() {
        clickColorInt = null;
        initColorInt = null;
    }

    /**
     * A new animator for one key: the label scale (1 to scale and back) for the font-scale type,
     * the blend fraction (0 to 1) for the background type.
     */
    public ValueAnimator getAnimator() {
        ValueAnimator animator = isTypeFontScale()
                ? ValueAnimator.ofFloat(1f, scale, 1f)
                : ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    private static int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }
}
