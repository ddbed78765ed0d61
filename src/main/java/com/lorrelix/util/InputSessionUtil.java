package com.lorrelix.util;

/** State of the current input session: the characters typed since the input started. */
public final class InputSessionUtil {

    public static final InputSessionUtil INSTANCE = new InputSessionUtil();

    private int typedCount;

    private InputSessionUtil() {
    }

    public void onCharTyped(int count) {
        typedCount += count;
    }

    public int getTypedCount() {
        return typedCount;
    }

    /** A new input session starts. */
    public void reset() {
        typedCount = 0;
    }
}
