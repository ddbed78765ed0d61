package com.lorrelix.keyboard.slide;

import com.lorrelix.keyboard.Keyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

/** The state of the slide in progress: which points were read and which keys they met. */
public final class SlideState {
    public static boolean sliding;
    public static boolean hasMoved;
    /** Keys met since the slide started. */
    public static int inputCount;
    private static int readPoints;
    private static Keyboard.Key lastKey;
    private static SlideResult startResult;

    private SlideState() {
    }

    public static void reset() {
        hasMoved = false;
        inputCount = 0;
        readPoints = 0;
        lastKey = null;
        startResult = null;
    }

    public static SlideResult getStartResult() {
        return startResult;
    }

    /** The character a key code types in a slide. */
    public static char mapCode(int code) {
        return (char) code;
    }

    /**
     * The keys met by the points added to the gesture since the last call, each once in a row.
     * Keys whose code the filter refuses are left out. The first key is the start (state 1) and
     * is also kept as {@link #getStartResult()}; the others have state 0. At the end, a slide of
     * several keys that met no new key gives its last key again.
     */
    public static List<SlideResult> collectResults(List<Keyboard.Key> keys, SlideGesture gesture,
                                                   boolean end, IntPredicate filter) {
        List<SlideResult> results = new ArrayList<>();
        if (keys == null || gesture == null) {
            return results;
        }
        int count = gesture.getPointCount();
        for (int i = readPoints; i < count; i++) {
            Keyboard.Key key = findKey(keys, gesture.getX(i), gesture.getY(i));
            if (key == null || key == lastKey || !filter.test(key.codes[0])) {
                continue;
            }
            lastKey = key;
            SlideResult result = new SlideResult(key.codes.clone(), inputCount == 0 ? 1 : 0);
            if (inputCount == 0) {
                startResult = result;
            }
            inputCount++;
            results.add(result);
        }
        readPoints = count;
        if (end && inputCount > 1 && results.isEmpty()) {
            // The last key was reached before the finger lifted: it is the slide's end key.
            results.add(new SlideResult(lastKey.codes.clone(), 0));
        }
        if (end && inputCount == 1 && !results.isEmpty()) {
            // A one-key slide reports its key through getStartResult only.
            results.clear();
        }
        return results;
    }

    private static Keyboard.Key findKey(List<Keyboard.Key> keys, int x, int y) {
        for (Keyboard.Key key : keys) {
            if (key.isInside(x, y)) {
                return key;
            }
        }
        return null;
    }
}
