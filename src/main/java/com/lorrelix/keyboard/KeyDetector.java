/*
 * Base for finding which key lies under a touch point. setKeyboard snapshots the keyboard's keys,
 * setOffset and setSlop set how subclasses shift coordinates through adjustX and adjustY and how
 * far they reach, and subclasses implement getNearestKey. PointerTracker fills the shared index
 * buffer from getKeyIndexBuffer with nearby keys when it sends a key.
 */
package com.lorrelix.keyboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

abstract public class KeyDetector {

    protected boolean enabled;
    protected int slopSquared;
    @NonNull
    private Keyboard.Key[] keys = new Keyboard.Key[0];
    @Nullable
    protected Keyboard keyboard;
    private int offsetX;
    private int offsetY;
    /**
     * computeKeyCount runs while this base is being built, before a subclass's own fields are set,
     * so it must not depend on them.
     */
    private final int[] keyIndices = new int[this.computeKeyCount()];

    protected KeyDetector() {
    }

    public Keyboard.Key[] getKeys() {
        return this.keys;
    }

    protected int adjustX(int x) {
        return x + this.offsetX;
    }

    protected int adjustY(int y) {
        return y + this.offsetY;
    }

    protected abstract int computeKeyCount();

    public abstract int getNearestKey(int x, int y, int[] allKeys);

    /**
     * Each call clears the same array to -1 and returns it, which wipes the previous caller's
     * results.
     */
    public int[] getKeyIndexBuffer() {
        Arrays.fill(this.keyIndices, -1);
        return this.keyIndices;
    }

    /**
     * Float offsets are cut toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
     */
    public void setOffset(float x, float y) {
        this.offsetX = (int) x;
        this.offsetY = (int) y;
    }

    public Keyboard.Key[] setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        if (keyboard == null) {
            return this.keys = new Keyboard.Key[0];
        } else {
            return this.keys = keyboard.getKeys().toArray(new Keyboard.Key[keyboard.getKeys().size()]);
        }
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void setSlop(int slop) {
        // The slop is kept squared so it can be compared with squared distances without a square
        // root, for example a slop of 12 is stored as 144.
        this.slopSquared = slop * slop;
    }
}
