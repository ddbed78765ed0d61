/*
 * Expands a typed key string with alternative letters for its first letter and gives every
 * position a row value, in the form the prediction engine's key-with-rows searches take. splitKeys
 * chooses either one appended alternative or a group of interchangeable letters, joinExcept builds
 * the suffix for a group, and splitWithNeighbor joins a main key with its neighbor keys, expands
 * them and drops the first position. Some single alternatives apply only while the EnFr layout
 * reports type 1.
 */
package com.lantarex.ime;

import android.text.TextUtils;
import android.util.Pair;

import com.lorrelix.ime.enfr.EnFrLayout;

public class PersianKeySplitter {

    public static String currentKeys;

    /**
     * Expands the keys with the alternative letters of their first letter and
     * returns the keys together with a row value for every position.
     */
    public static Pair<String, short[]> splitKeys(String keys) {
        // Strings of zero or one character are not expanded; the row array still has one element,
        // so for an empty string it is longer than the string.
        if (keys.length() <= 1) {
            return new Pair<>(keys, new short[]{0});
        }
        String adjusted = keys;
        int skip = 0;
        String[] group = null;
        // The first matching branch wins: the single-letter branches append one alternative and
        // set skip to 1 while batch stays 0, and the later branches only choose a group, which is
        // handled below.
        if (keys.startsWith("\u06cc")) {
            adjusted = keys + "\u0626";
            skip = 1;
        } else if (keys.startsWith("\u0627")) {
            adjusted = keys + "\u0622";
            skip = 1;
        } else if (keys.startsWith("\u062a")
                && EnFrLayout.getInstance().getLayoutType() == 1) {
            adjusted = keys + "\u062b";
            skip = 1;
        } else if (keys.startsWith("\u062f")
                && EnFrLayout.getInstance().getLayoutType() == 1) {
            adjusted = keys + "\u0630";
            skip = 1;
        } else if (keys.startsWith("\u0632")
                && EnFrLayout.getInstance().getLayoutType() == 1) {
            adjusted = keys + "\u0698";
            skip = 1;
        } else if (keys.startsWith("\u0648")) {
            adjusted = keys + "\u0624";
            skip = 1;
        } else if (keys.startsWith("\u0627") || keys.startsWith("\u0622")
                || keys.startsWith("\u0639")) {
            group = new String[]{"\u0627", "\u0622", "\u0639"};
        } else if (keys.startsWith("\u062a") || keys.startsWith("\u0637")) {
            group = new String[]{"\u062a", "\u0637"};
        } else if (keys.startsWith("\u0633") || keys.startsWith("\u0635")
                || keys.startsWith("\u062b")) {
            group = new String[]{"\u0633", "\u0635", "\u062b"};
        } else if (keys.startsWith("\u0647") || keys.startsWith("\u062d")) {
            group = new String[]{"\u0647", "\u062d"};
        } else if (keys.startsWith("\u0632") || keys.startsWith("\u0630")
                || keys.startsWith("\u0636") || keys.startsWith("\u0638")) {
            group = new String[]{"\u0632", "\u0630", "\u0636", "\u0638"};
        }
        int batch = 0;
        // Appends every other member of the group after the typed keys; skip and batch both become
        // the group size minus one, so the appended letters are exactly the last skip positions.
        if (group != null) {
            for (int i = 0; i < group.length; i++) {
                if (keys.startsWith(group[i])) {
                    String extra = joinExcept(i, group);
                    adjusted += extra;
                    skip += group.length - 1;
                    batch = extra.length();
                    break;
                }
            }
        }
        short[] values = new short[adjusted.length()];
        // Position 0 gets 0, appended positions get 1 after a group or 0 after a single
        // alternative, and every other position gets 15; with no match skip is 0, so all later
        // positions get 15. Example: three keys whose first letter leads a three-letter group give
        // length 5, skip 2, rows {0,15,15,1,1}, while three keys with one appended alternative
        // give {0,15,15,0}.
        for (int pos = 0; pos < values.length; pos++) {
            if (pos == 0) {
                values[pos] = 0;
            } else if (pos + skip >= adjusted.length()) {
                values[pos] = (batch == 0) ? (short) 0 : (short) 1;
            } else {
                values[pos] = 15;
            }
        }
        return new Pair<>(adjusted, values);
    }

    /**
     * Concatenates every entry except the one at index; for a two-letter group this is just the
     * other letter.
     */
    public static String joinExcept(int index, String[] chars) {
        String joined = "";
        for (int i = 0; i < chars.length; i++) {
            if (index != i) {
                joined += chars[i];
            }
        }
        return joined;
    }

    /**
     * Combines the main key with its optional neighbor keys, expands them and
     * returns every position after the first one.
     *
     * @param mainKey main letter
     * @param neighborKey optional neighbor letters (null or empty → only mainKey used)
     * @return first=keys of the positions after the first, second=their row values
     */
    public static Pair<String[], int[]> splitWithNeighbor(String mainKey,
                                                          String neighborKey) {
        String combined = mainKey;
        if (!TextUtils.isEmpty(neighborKey)) {
            combined = mainKey + neighborKey;
        }

        Pair<String, short[]> parsed = splitKeys(combined);
        String allKeys = parsed.first;
        short[] allRows = parsed.second;

        // With at most one character nothing follows the main key, so both arrays are empty.
        if (allKeys.length() <= 1) {
            return new Pair<>(new String[0], new int[0]);
        }

        // Shifts by one to drop the main key: main key "a" (not a listed letter) with neighbors
        // "bc" gives rows {0,15,15} from splitKeys, and the result is keys {"b","c"} with rows
        // {15,15}.
        int len = allRows.length - 1;
        int[] rows = new int[len];
        String[] keys = new String[len];
        for (int i = 0; i < len; i++) {
            keys[i] = String.valueOf(allKeys.charAt(i + 1));
            rows[i] = allRows[i + 1];
        }
        return new Pair<>(keys, rows);
    }
}
