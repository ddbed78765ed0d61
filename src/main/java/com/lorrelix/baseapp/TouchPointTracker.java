package com.lorrelix.baseapp;

import android.graphics.Point;

/**
 * Remembers the last touch point on the keyboard, and where the touch effect is drawn on a pressed key: when enabled, an offset in percent of the key
 * size (50, 50 is the key's centre) replaces the raw touch point.
 */
public final class TouchPointTracker {

    public static final TouchPointTracker INSTANCE = new TouchPointTracker();

    private Point offset;
    private int lastX;
    private int lastY;

    private TouchPointTracker() {
    }

    public boolean isEnabled() {
        return offset != null;
    }

    /** The offset in percent of the key size, null when the raw touch point is used. */
    public Point getOffset() {
        return offset;
    }

    public void setOffset(Point offset) {
        this.offset = offset;
    }

    /** A touch at x, y (keyboard-layout x, y below the candidate bar) is the last touch point. */
    public void onTouch(int x, int y) {
        lastX = x;
        lastY = y;
    }

    public int getLastX() {
        return lastX;
    }

    public int getLastY() {
        return lastY;
    }
}
