package com.lorrelix.ime.view;

/** Where a drag on a suggestion started: the suggestion (word, position, type) and the touch point. */
public class ScrollInfo {
    public final String word;
    public final int position;
    public final int type;
    public final float x;
    public final float y;

    public ScrollInfo(String word, int position, int type, float x, float y) {
        this.word = word;
        this.position = position;
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
