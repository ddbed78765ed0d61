/*
 * Turns a keyboard's keys into parallel arrays for slide typing: each public method runs the same
 * key filter and then reads one property, so arrays built from the same keyboard and filter line
 * up index by index in the key order of getKeys. Coordinate arrays hold two entries per key, so
 * key i's centre sits at indices 2i and 2i+1.
 */
package com.lorrelix.keyboard.slide;

import com.lorrelix.keyboard.Keyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

/**
 * Collects the key data the slide-typing engine needs from a keyboard: for the keys whose primary
 * code the filter accepts, their characters (or labels), their codes and their centres (x, y pairs).
 */
public final class SlideDataBuilder {

    private SlideDataBuilder() {
    }

    private static List<Keyboard.Key> keys(Keyboard keyboard, IntPredicate filter) {
        List<Keyboard.Key> result = new ArrayList<>();
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Keys with null or empty codes are skipped before the filter sees them, so the filter
            // only ever gets a key's first code.
            if (key.codes != null && key.codes.length > 0 && filter.test(key.codes[0])) {
                result.add(key);
            }
        }
        return result;
    }

    private static double[] centres(List<Keyboard.Key> keys) {
        double[] coordinates = new double[keys.size() * 2];
        for (int i = 0; i < keys.size(); i++) {
            Keyboard.Key key = keys.get(i);
            // Halving in double keeps odd sizes exact: x 10 and width 25 give a centre x of 22.5.
            coordinates[2 * i] = key.x + key.width / 2.0;
            coordinates[2 * i + 1] = key.y + key.height / 2.0;
        }
        return coordinates;
    }

    public static char[] collectChars(Keyboard keyboard, IntPredicate filter) {
        List<Keyboard.Key> keys = keys(keyboard, filter);
        char[] chars = new char[keys.size()];
        for (int i = 0; i < chars.length; i++) {
            // The cast keeps only the code's low 16 bits, as does the short cast in
            // collectCharCodes.
            chars[i] = (char) keys.get(i).codes[0];
        }
        return chars;
    }

    public static double[] collectCharCoordinates(Keyboard keyboard, IntPredicate filter) {
        return centres(keys(keyboard, filter));
    }

    public static short[] collectCharCodes(Keyboard keyboard, IntPredicate filter) {
        List<Keyboard.Key> keys = keys(keyboard, filter);
        short[] codes = new short[keys.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = (short) keys.get(i).codes[0];
        }
        return codes;
    }

    public static String[] collectLabels(Keyboard keyboard, IntPredicate filter) {
        List<Keyboard.Key> keys = keys(keyboard, filter);
        String[] labels = new String[keys.size()];
        for (int i = 0; i < labels.length; i++) {
            Keyboard.Key key = keys.get(i);
            // A key without a label falls back to its first code as a one-character string.
            labels[i] = key.label != null ? key.label : String.valueOf((char) key.codes[0]);
        }
        return labels;
    }

    public static double[] collectLabelCoordinates(Keyboard keyboard, IntPredicate filter) {
        return centres(keys(keyboard, filter));
    }

    public static int[] collectLabelCodes(Keyboard keyboard, IntPredicate filter) {
        List<Keyboard.Key> keys = keys(keyboard, filter);
        int[] codes = new int[keys.size()];
        for (int i = 0; i < codes.length; i++) {
            // Unlike the char and short forms, this keeps the full int code.
            codes[i] = keys.get(i).codes[0];
        }
        return codes;
    }
}
