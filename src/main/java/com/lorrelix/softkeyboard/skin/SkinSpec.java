package com.lorrelix.softkeyboard.skin;

/**
 * One entry of a skin drawable: the state set (or, for a tinted drawable, the tint colour), the
 * file name in the skin folder and the built-in resource used when the skin lacks that file.
 */
public class SkinSpec<T> {
    public final int[] states;
    public final String fileName;
    public final int fallbackRes;

    public SkinSpec(int[] states, String fileName, int fallbackRes) {
        this.states = states;
        this.fileName = fileName;
        this.fallbackRes = fallbackRes;
    }
}
